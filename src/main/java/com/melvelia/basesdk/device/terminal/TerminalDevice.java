package com.melvelia.basesdk.device.terminal;

/**
 * Platform layer for terminal-level operations; each device type supplies its own subclass. A true
 * result from reboot, shutdown, install or uninstall only reports that the command was sent. It
 * does not confirm the terminal actually restarted, powered off or changed its packages.
 */
public abstract class TerminalDevice {
    /**
     * 获取终端设备信息
     * @return {@link TerminalSpec}
     */
    public abstract TerminalSpec getTerminalSpec();
    /**
     * 终端重启
     * @return <code>true</code>-终端重启命令发送成功
     *         <code>false</code>-终端重启命令发送失败
     */
    public abstract boolean reboot();
    
    /**
     * 终端关机
     * @return <code>true</code>-终端关机命令发送成功
     *         <code>false</code>-终端关机命令发送失败
     */
    public abstract boolean shutdown();
    
    /**
     * 静默安装apk
     * @param filePath 文件绝对路径
     */
    public abstract boolean silentInstall(String filePath);
    
    /**
     * 静默卸载apk
     * @param packageName 要卸载的apk的包名
     */
    public abstract boolean silentUninstall(String packageName);
    
    /**
     * 获取终端系统时间
     */
    public abstract long getDeviceTime();
    
    /**
     * 设置终端系统时间
     * @param millis 时间，单位毫秒
     */
    public abstract boolean setDeviceTime(long millis);
    
    /**
     * 设置statusbar中的页码指示器开关
     * @param isEnable
     */
    public abstract void updateStatusBarPageIndicatorState(boolean isEnable);
    
    /**
     * 更新statusbar中的页面指示器数据
     * @param index 当前页码
     * @param total 总页数
     */
    public abstract void updateStatusBarPageIndicatorData(int index,int total);
    
    /**
     * 隐藏/显示状态栏
     * @param isEnable
     */
    public abstract void setStatusBarEnable(boolean isEnable);
    
    /**
     * 隐藏/显示状态栏图标
     * @param visibility
     */
    public abstract void setStatusBarStatus(int visibility);
}
