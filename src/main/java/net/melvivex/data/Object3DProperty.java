package net.melvivex.data;

/**
 * All values are text. Points are built as "x ,y, z" by GeometryPropertyManager.
 */
public class Object3DProperty {
    public String name;
    public String centerPoint;
    public String maxPoint;
    public String minPoint;
    public String surfaceArea;
    public String volume;
}
