/*
 * Turns a plain-text CGI reply into a Response: the first line is the numeric result code, the
 * second line is skipped, and later key=value lines become parameters.
 */
package m.mifan.acase.mstart

import m.mifan.acase.core.HttpProtocol

class MsCgiResponseConverter : HttpProtocol.Converter<MsProtocol.Response> {
    override fun onConvert(content: String?): MsProtocol.Response {
        return if (content.isNullOrEmpty()) {
            MsProtocol.Response(-1)
        } else {
            val lines = content.split("\n")
            // 1、有效性判断
            val code = lines.firstOrNull()?.toIntOrNull() ?: -1
            if (lines.size < 3) {
                return MsProtocol.Response(code)
            }
            // 2、获取参数
            val params = mutableMapOf<String, String>()
            for (i in 2 until lines.size) {
                val line = lines[i].split("=")
                // Only lines splitting into exactly two parts are kept, so "a=b=c" is dropped;
                // keys are trimmed, values are not.
                if (line.size == 2) {
                    params[line.first().trim()] = line.last()
                }
            }
            MsProtocol.Response(code, params, content)
        }
    }
}
