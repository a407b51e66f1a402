package m.mifan.album.model

/**
 * 图片及视频的数据源
 */
interface MediaDataSource<T : BaseMediaItem> {
    //是否分页加载
    fun isEnablePageLoad(): Boolean

    /**
     * @param id 子集合
     * @param page 分页
     * @param extraParam 搜索参数
     * @return 加载结果
     */
    suspend fun load(id: Int, page: Int, extraParam: Any?): List<T>
}
