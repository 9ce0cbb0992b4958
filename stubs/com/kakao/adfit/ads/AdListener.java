// AdFit SDK 대신 쓰는 stand-in: 이 저장소에서는 AdFit SDK 를 받을 수 없음.
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
