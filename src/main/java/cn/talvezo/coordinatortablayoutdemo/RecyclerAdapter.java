/*
 * Shows a list of posts in a RecyclerView and picks one card layout per item from the post's type
 * string. That layout resource id doubles as the view type, so the adapter inflates it directly. A
 * single holder class looks up every child view any layout may have, and fields stay null where
 * the layout lacks them. On bind, content posts are filled through PostManager, while ad types
 * hand the same holder to the matching AdMob, Taboola or Facebook manager. Later pages are
 * appended with addItens, which notifies only the inserted range.
 */
package cn.talvezo.coordinatortablayoutdemo;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.mobihaus.mix.R;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.auth.FirebaseAuth;
import com.taboola.android.TaboolaWidget;

import java.util.ArrayList;

import white.mobihaus.app.Base.Ads.AdmobManager;
import white.mobihaus.app.Base.Ads.FacebookManager;
import white.mobihaus.app.Base.Ads.TaboolaManager;
import white.mobihaus.app.Base.Custom.Post.PostManager;
import white.mobihaus.app.Base.Model.Ignition;
import white.mobihaus.app.Base.Model.Menu;
import white.mobihaus.app.Base.Model.Post;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.CustomViewHolder> {
    /**
     * This is the list object passed to the constructor, not a copy, so addItens also grows the
     * caller's list.
     */
    private ArrayList<Post> mPost;
    private Context mContext;
    private Integer mCatID;
    private Ignition mIgnition;
    private Menu mMenu;
    private Integer mIndex;
    /**
     * Read once at construction from FirebaseAuth, so a later sign-in is not seen by this adapter;
     * it is null when no user is signed in.
     */
    private String mUserUID;

    /**
     * Replaced on every bind, so it refers only to the manager of the item bound most recently.
     */
    private PostManager postManager;

    public RecyclerAdapter(Context context, ArrayList<Post> feedItemList, Ignition ignition, Integer catId, Integer index, Menu menu) {
        this.mPost = feedItemList;
        this.mContext = context;
        this.mIgnition = ignition;
        this.mCatID = catId;
        this.mIndex = index;
        this.mUserUID = FirebaseAuth.getInstance().getUid();
        this.mMenu = menu;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it can be inflated as
        // is.
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        setPostData(i, customViewHolder);
    }

    @Override
    public int getItemCount() {
        return mPost.size();
    }

    @Override
    public int getItemViewType(int position) {
        int layoutId;

        // Any type not listed, including "normal", gets the simple card, so an unknown type is
        // still shown as a plain post.
        switch (mPost.get(position).getPost_type()) {
            case "normal":
                layoutId = R.layout.card_post_simple;
                break;
            case "relevante":
                layoutId = R.layout.card_post_bigger;
                break;
            case "publicidade":
                layoutId = R.layout.card_post_ad;
                break;
            case "admob_native":
                layoutId = R.layout.admob_custom_native;
                break;
            case "admob_banner":
                layoutId = R.layout.admob_custom_banner;
                break;
            case "taboola":
                layoutId = R.layout.taboola_ad;
                break;
            case "facebook_banner":
                layoutId = R.layout.facebook_custom_banner;
                break;
            case "facebook_native":
                layoutId = R.layout.facebook_custom_native;
                break;
            default:
                layoutId = R.layout.card_post_simple;
                break;
        }

        return layoutId;
    }

    public void addItens(ArrayList<Post> mPosts) {
        // The old size is read before addAll because it is the first inserted index: with 10 posts
        // and 5 new ones, positions 10 to 14 are reported as inserted.
        int start = this.mPost.size();
        this.mPost.addAll(mPosts);
        notifyItemRangeInserted(start, mPosts.size());
    }

    /**
     * One holder serves every layout; findViewById returns null for ids the inflated layout lacks,
     * so code using these fields must expect null for other post types.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public CardView cardContainer;
        public TextView pTitle, pExcerpt, pAuthorName, postTagName, pPostViewer, adLabel;
        public Button bAction;
        public SimpleDraweeView pAuthorPhoto, pImage;
        public LinearLayout postTag, postGradient, postAuthorContainer, adChoicesContainer;
        public ProgressBar adLoading;

        public ImageView mPostViewerPhoto, imageView;

        public MediaView mvAdMedia;
        public TextView tvAdTitle;
        public TextView tvAdBody;
        public Button btnAdCallToAction;
        // Helper to show ad icons.
        public MediaView ivAdIcon;

        public UnifiedNativeAdView adView;
        public UnifiedNativeAdView bannerAdView;

        public TaboolaWidget taboolaWidget;

        public NativeAdLayout nativeAdLayout;

        public CustomViewHolder(View view) {
            super(view);

            this.cardContainer = view.findViewById(R.id.cardContainer);
            this.pTitle = view.findViewById(R.id.postTitle);
            this.pExcerpt = view.findViewById(R.id.postExcerpt);
            this.pAuthorName = view.findViewById(R.id.postAuthor);
            this.pAuthorPhoto = view.findViewById(R.id.postAuthorPhoto);
            this.bAction = view.findViewById(R.id.ad_call_to_action);

            // Only layouts with a post image get a drawee hierarchy, which scales the whole image
            // to fit inside the view while keeping its aspect ratio.
            if (view.findViewById(R.id.postImage) != null) {
                this.pImage = view.findViewById(R.id.postImage);

                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build();

                this.pImage.setHierarchy(hierarchy);
            }

            this.pPostViewer = view.findViewById(R.id.postViewer);
            this.mPostViewerPhoto = view.findViewById(R.id.postViewerPhoto);
            this.postTag = view.findViewById(R.id.postTag);
            this.postTagName = view.findViewById(R.id.postTagName);
            this.postGradient = view.findViewById(R.id.gradient_bg);
            this.postAuthorContainer = view.findViewById(R.id.postAuthorContainer);
            this.adLoading = view.findViewById(R.id.adLoading);

            if(view.findViewById(R.id.ad_view) != null) {
                // Native and banner AdMob layouts share the ad_view id, so both fields point at
                // the same view and either manager call finds it.
                this.adView = view.findViewById(R.id.ad_view);
                this.bannerAdView = view.findViewById(R.id.ad_view);
                this.adLabel = view.findViewById(R.id.ad_attribution);
            }

            // Only the Taboola layout has this widget; other holders keep it null.
            if(view.findViewById(R.id.taboola_view) != null) {
                this.taboolaWidget = view.findViewById(R.id.taboola_view);
            }

            // The Facebook ad fields are looked up only when the native ad layout is present, so
            // in every other holder they stay null together.
            if(view.findViewById(R.id.native_ad_layout) != null) {
                this.nativeAdLayout = view.findViewById(R.id.native_ad_layout);
                this.mvAdMedia = view.findViewById(R.id.native_ad_media);
                this.tvAdTitle = view.findViewById(R.id.native_ad_title);
                this.tvAdBody = view.findViewById(R.id.native_ad_body);
                this.btnAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
                this.ivAdIcon = view.findViewById(R.id.native_ad_icon);
                this.adChoicesContainer = view.findViewById(R.id.ad_choices_container);
            }
        }
    }

    private void setPostData(int pos, CustomViewHolder customViewHolder){
        // A fresh PostManager gets this holder and the post at this position. It is built on every
        // bind, even for ad types that never use it.
        this.postManager = new PostManager(mContext, customViewHolder, mIgnition, mMenu, mCatID, mUserUID, mPost.get(pos), pos);

        // This switch must agree with getItemViewType, so each branch gets a holder inflated from
        // the layout whose views it fills.
        switch(mPost.get(pos).getPost_type()) {
            case "publicidade":
                // The ad-card case and the default case run the same four steps in the same order;
                // they differ only in calling getAd rather than getDefault.
                postManager.configureButtons();
                postManager.getAd();
                postManager.checkVisibleViews(mPost.get(pos));
                postManager.configureTagColor(mIndex);
                break;
            case "admob_native":
                // Both AdmobManager paths take their unit id from the ignition config's Google ad
                // settings; only the requested format differs.
                new AdmobManager(mContext, customViewHolder).getNativeAd(mIgnition.getAds().getGoogle().getUnit_id());
                break;
            case "admob_banner":
                new AdmobManager(mContext, customViewHolder).getBannerAd(mIgnition.getAds().getGoogle().getUnit_id());
                break;
            case "taboola":
                // The Taboola publisher comes from a string resource, not from the ignition
                // config.
                new TaboolaManager(mContext, customViewHolder).getAd(mContext.getString(R.string.taboola_publisher));
                break;
            case "facebook_native":
                // The two Facebook cases make the same call and differ only in the boolean flag
                // passed to getNativeAd.
                new FacebookManager(mContext, customViewHolder, mIgnition).getNativeAd(false);
                break;
            case "facebook_banner":
                new FacebookManager(mContext, customViewHolder, mIgnition).getNativeAd(true);
                break;
            default:
                postManager.configureButtons();
                postManager.getDefault();
                postManager.checkVisibleViews(mPost.get(pos));
                postManager.configureTagColor(mIndex);
                break;
        }
    }
}
