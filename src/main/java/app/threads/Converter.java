package app.threads;

/**
 * 将一个对象转换为另一个对象
 */
public interface Converter {

    /**
     * 对输入对象进行加工处理
     */
    Object convert(Object input);

}
