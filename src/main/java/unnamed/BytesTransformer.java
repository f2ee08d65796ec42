/*
 * Contract that maps a byte array to another, chosen by an integer type.
 */
package unnamed;

/**
 * 字节数据转换
 */

public interface BytesTransformer {

    byte[] transform(int type,byte[] bytes);

}
