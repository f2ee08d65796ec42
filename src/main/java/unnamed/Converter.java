package unnamed;

/**
 * 替代编解码器
 */

public interface Converter<T, M> {

    //M ---> T
    T convert(M msg);
}
