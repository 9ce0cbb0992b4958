// AdFit SDK 대신 쓰는 stand-in: 광고 서버에 닿을 수 없으니 loadAd() 는 늘 광고 없음으로 끝나고,
// 배너 자리는 레이아웃이 칠한 띠로만 보임.
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends View {

    /** 광고 서버에 닿지 못해 받은 광고가 없음. */
    public static final int NO_AD = 1;

    private AdListener adListener;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClientId(String clientId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) adListener.onAdFailed(NO_AD);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        adListener = null;
    }
}
