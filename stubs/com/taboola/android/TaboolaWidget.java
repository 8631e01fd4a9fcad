// Stand-in for the Taboola SDK widget (not served by the registries): a vertical LinearLayout
// (usable from XML) that keeps its settings; fetchContent fills it, without network, with one
// plain TextView describing the recommendation placement built from those settings. The extra
// properties are accepted and not used.
package com.taboola.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class TaboolaWidget extends LinearLayout {
    private String publisher;
    private String mode;
    private String placement;
    private String pageUrl;
    private String pageType;
    private String targetType;

    public TaboolaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public TaboolaWidget setPublisher(String publisher) {
        this.publisher = publisher;
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        this.targetType = targetType;
        return this;
    }

    public TaboolaWidget setExtraProperties(Map<String, String> extraProperties) {
        return this;
    }

    public void fetchContent() {
        removeAllViews();
        TextView content = new TextView(getContext());
        content.setText("Recommended content (" + placement + ", " + pageType + ", " + mode + ")\n"
                + "Publisher " + publisher + " - " + pageUrl + " - " + targetType);
        addView(content);
    }
}
