package cc.klw.simpleAct.myapplication.data;

/** 帐号输入框的清除图标 (PNG, Base64) */
public interface IPictureData3 {
    String EDIT_CLEAR = "iVBORw0KGgoAAAANSUhEUgAAABMAAAATCAIAAAD9MqGbAAAAF0lEQVR42mNYQC5gGNU5qnNU56hOJAAAN82k/wzpCekAAAAASUVORK5CYII=";
}
