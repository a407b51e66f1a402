/*
 * One media file listed from a case, with mutable fields filled in after construction; instances
 * order by date.
 */
package m.mifan.acase.core

class Media : Comparable<Media> {
    var type: Int = -1
    var name: String = ""
    var thumbUrl: String = ""
    var path: String = ""
    var source: String = ""
    var date: Long = 0
    var size: Long = 0
    var duration: Int = 0
    var emr = false

    override fun compareTo(other: Media): Int {
        // Compares only dates, so for example 5 against 9 gives -1, and equal dates give 0 even
        // when the paths differ.
        return if(date > other.date) 1 else if (date < other.date) -1 else 0
    }


    override fun toString(): String {
        return "[path=$path , size=$size , thumbUrl=$thumbUrl , type=$type ,date=$date]"
    }
}
