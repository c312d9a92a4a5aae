package cc.klw.simpleAct.myapplication.data;

/** 测试渠道注册页的图标 (PNG, Base64): 帐号, 密码 */
public interface IPictureData {
    String REG_ACCOUNT_DATA = "iVBORw0KGgoAAAANSUhEUgAAABoAAAATCAIAAAABJ4pRAAAAHUlEQVR42mPQz79HRcQwatyocaPGjRo3atwgMA4A6ZvdZ+08Q+oAAAAASUVORK5CYII=";
    String REG_PASSWORD_DATA = "iVBORw0KGgoAAAANSUhEUgAAABoAAAATCAIAAAABJ4pRAAAAHUlEQVR42mN4ViFHRcQwatyocaPGjRo3atwgMA4AvWrdZ7kzZi8AAAAASUVORK5CYII=";
}
