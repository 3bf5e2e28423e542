/*
 * Generic reply envelope with a string code, a description and a payload of type T;
 * IntegratedServiceBiz compares the code with "1000" before it uses the data.
 */
package android.decorate.baike.jiajuol.com.bean;

public class BaseResponse<T> {

    private String code;
    private String description;
    private T data;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public T getData() {
        return data;
    }
}
