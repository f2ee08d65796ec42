package unnamed;

/**
 * 单屏控制器，直接使用基类的行为。
 */
public class SingleScreenController extends ScreenController {

}
