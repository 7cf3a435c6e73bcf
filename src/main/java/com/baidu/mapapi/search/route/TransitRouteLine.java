/*
 * Carries one transit route and its taxi info through an Android Parcel, reading and writing the
 * base route before the taxi info.
 */
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.TaxiInfo;

/**
 * 公交换乘路线规划结果类，表示了一条换乘路线的数据
 */
public final class TransitRouteLine extends RouteLine implements Parcelable {

    private TaxiInfo taxiInfo;

    TransitRouteLine() {
    }

    protected TransitRouteLine(Parcel in) {
        super(in);
        // This must follow super(in) so that the read order matches the write order in
        // writeToParcel.
        this.taxiInfo = in.readParcelable(TaxiInfo.class.getClassLoader());
    }

    public static final Creator CREATOR = new j();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取换乘线路打车信息
     * @return 返回打车路线信息
     */
    public TaxiInfo getTaxitInfo(){
        return this.taxiInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Tags the route type as TRANSITSTEP before the base route is written.
        super.setType(TYPE.TRANSITSTEP);
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.taxiInfo, 1);
    }
}
