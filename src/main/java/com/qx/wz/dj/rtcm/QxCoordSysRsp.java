/*
 * Holds a list of coordinate systems and the index of the current one, the type returned by the
 * native getCoordinateSystem call, and renders both as text.
 */
package com.qx.wz.dj.rtcm;

import app.looper.CoordSystem;

import java.util.List;

public class QxCoordSysRsp {

    @Override
    public String toString(){
        StringBuilder stringBuilder  =new StringBuilder();
        stringBuilder.append("coordSysCurrent:");
        stringBuilder.append(currentCoordSys);
        stringBuilder.append(" [");
        // A null or empty list prints as "[]", and a null entry prints as "{}". For example,
        // current 1 with entries A and null gives "coordSysCurrent:1 [{A},{},]", keeping the
        // trailing comma.
        if (coordSystems!=null && coordSystems.size() > 0) {
            for (CoordSystem coordSys : coordSystems) {
                stringBuilder.append("{");
                if (coordSys != null) {
                    stringBuilder.append(coordSys.toString());
                }
                stringBuilder.append("},");
            }
        }
        stringBuilder.append("]");
       return stringBuilder.toString();
    }
    public List<CoordSystem> coordSystems;
    public int currentCoordSys;

    public int getCurrentCoordSys(){
        return this.currentCoordSys;
    }
    public List<CoordSystem> getCoordSystems(){
        return coordSystems;
    }

}
