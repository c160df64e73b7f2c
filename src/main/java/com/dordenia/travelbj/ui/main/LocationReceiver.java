package com.dordenia.travelbj.ui.main;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.util.AddressUploader;

class LocationReceiver implements BDLocationListener {
    final MainFragment fragment;

    LocationReceiver(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        // map view 销毁后不在处理新接收的位置
        if (location == null || fragment.mapView == null) {
            return;
        }
        // The fix is stored first, so an uploaded address carries it.
        fragment.onLocationUpdate(location);
        // The address is saved only when it differs from the last saved one, and uploaded only
        // while fragment.addressUploadPending is set.
        String address = location.getAddrStr();
        if (!TextUtils.isEmpty(address)) {
            String lastAddress = AppPrefs.getLastAddress();
            if (TextUtils.isEmpty(lastAddress) || !address.equals(lastAddress)) {
                AppPrefs.saveAddress(address);
                if (fragment.addressUploadPending) {
                    AddressUploader.upload(address, 3);
                    // Clearing the flag limits uploads to one per fragment, even if the address
                    // keeps changing.
                    fragment.addressUploadPending = false;
                }
            }
        }
    }

}
