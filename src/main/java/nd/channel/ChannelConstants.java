/*
 * Shared names for the internal channel file, the external storage directory and the text
 * encoding.
 */
package nd.channel;

/**
 * 渠道包管理中关于各种共享数据的约定
 */
public interface ChannelConstants {

    /**
     * 内部存储文件名
     */
    String INTERNAL_CHANNEL_FILE = "com_nd_channel.txt";
    /**
     * 外部存储目录
     */
    String EXTERNAL_CHANNEL_DIR = "com.nd.channel_"+"ND"+".repository";

    String CHARSET = "UTF-8";


}
