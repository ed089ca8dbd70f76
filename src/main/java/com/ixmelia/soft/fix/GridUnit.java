/*
 * Holds one LAxisUint per axis; both are created up front, so callers can fill their fields
 * directly.
 */
package com.ixmelia.soft.fix;

//X轴与Y轴的坐标单位
public class GridUnit {
    public LAxisUint XAxisU = new LAxisUint();
    public LAxisUint YAxisU = new LAxisUint();
}
