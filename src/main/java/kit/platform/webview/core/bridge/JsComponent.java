package kit.platform.webview.core.bridge;

/**
 * 供页面调用的原生组件：页面按方法名调用它的 public 方法，
 * 方法接收一个字符串参数（页面传来的数据），返回值以字符串交回页面。
 */
public interface JsComponent {
}
