package com.galverix.android.ads.listener;

/**
 * 网页第三方对接接口类,给原有接口提供交互监听
 * 
 */
public interface AdWebOldSdkListener {
    
    /**
     * 通过系统打开
     * @param json 参数json格式的字符串
     */
    public void openbysystem(String json);
    /**
     * 加载第三方sdk
     * @param json 参数json格式的字符串
     */
    public void loadsdkinfo(String json);

    /**
     * 添加书签
     * @param json 参数json格式的字符串
     */
    public void addbookmark(String json);

    /**
     * 添加日历事件
     * @param json 参数json格式的字符串
     */
    public void addcalendar(String json);
    /**
     * 添加图片
     * @param json 参数json格式的字符串
     */
    public void addpicture(String json);

    /**
     * 页面事件计点
     * @param json 参数json格式的字符串
     */
    public void actevt(String json);

    /**
     * 页面点击计点
     * @param json 参数json格式的字符串
     */
    public void adClick(String json);

    
    /**
     * 打开视频
     * @param json 参数json格式的字符串
     */
    public void openvideo(String json);
    
    /**
     * 打开新网页
     * @param json 参数json格式的字符串
     */
    public void openweb(String json);
    
    /**
     * 关闭界面
     * @param json 参数json格式的字符串
     */
    public void closeweb(String json);

    /**
     * 分享
     * @param json 参数json格式的字符串
     */
    public void share(String json);

    /**
     * 设置分享的内容,从网页的js中获取值
     * @param json 参数json格式的字符串
     */
    public void setShareContent(String json);
    /**
     * 开启传感器
     */
    public void opensensor();
    /**
     * 关闭传感器
     */
    public void closesensor();
    /**
     * 开始录音
     */
    public void startblow();
    /**
     * 结束录音
     */
    public void endblow();
    /**
     * 检查是否支持
     */
    public void supports();

}
