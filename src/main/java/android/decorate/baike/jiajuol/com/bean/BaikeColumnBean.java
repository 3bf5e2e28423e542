/*
 * Empty class: it declares no fields or methods, so an instance carries no data.
 */
package android.decorate.baike.jiajuol.com.bean;

public class BaikeColumnBean {
}
