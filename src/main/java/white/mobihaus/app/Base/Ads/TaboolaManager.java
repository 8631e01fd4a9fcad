/*
 * Configures the row's Taboola widget for one publisher and starts fetching its content. Mode and
 * page URL come from string resources, while placement, page type and target type come from
 * LayoutParam. The extra property useOnlineTemplate is set to false before fetchContent runs.
 */
package white.mobihaus.app.Base.Ads;

import android.content.Context;
import android.view.View;

import cn.talvezo.coordinatortablayoutdemo.RecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

import white.mobihaus.app.R;

public class TaboolaManager {

    private Context mContext;
    private RecyclerAdapter.CustomViewHolder mHolder;

    public TaboolaManager(Context mContext, RecyclerAdapter.CustomViewHolder mHolder) {
        this.mContext = mContext;
        this.mHolder = mHolder;
    }

    public void getAd(String publisher) {

        mHolder.adLoading.setVisibility(View.VISIBLE);
        mHolder.taboolaWidget
                .setPublisher(publisher)
                .setMode(mContext.getResources().getString(R.string.taboola_mode))
                .setPlacement(LayoutParam.PLACEMENT.toString())
                .setPageUrl(mContext.getResources().getString(R.string.taboola_url))
                .setPageType(LayoutParam.PAGE_TYPE.toString())
                .setTargetType(LayoutParam.TARGET_TYPE.toString());

        Map<String, String> extras = new HashMap<>();
        extras.put("useOnlineTemplate", "false");
        mHolder.taboolaWidget.setExtraProperties(extras);
        mHolder.taboolaWidget.fetchContent();
        // The indicator is hidden as soon as fetchContent returns, without waiting for any load
        // callback.
        mHolder.adLoading.setVisibility(View.GONE);
    }

    private enum LayoutParam {
        MODE(""),
        PLACEMENT("Mid Article"),
        PAGE_URL("https://blog.taboola.com"),
        PAGE_TYPE("article"),
        TARGET_TYPE("mix");

        private final String text;

        LayoutParam(final String text) {
            this.text = text;
        }

        /**
         * The builder calls above pass these stored texts to the widget through toString.
         */
        @Override
        public String toString() {
            return text;
        }

    }
}
