package cc.klw.simpleAct.myapplication.data;

/** 测试面板的分隔线 (PNG, Base64) */
public interface IPictureData6 {
    String line = "iVBORw0KGgoAAAANSUhEUgAAACAAAAABCAIAAAAw6DswAAAADElEQVR42mM4QWMAADazSwEDiKnkAAAAAElFTkSuQmCC";
}
