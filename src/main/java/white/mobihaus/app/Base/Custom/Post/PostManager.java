/*
 * Fills one recycler card holder from a single Post and wires its taps, with the Ignition preview
 * flags deciding what is shown. getDefault fills a full card and getAd fills a reduced one.
 * checkVisibleViews and configureTagColor adjust visibility and tag tint, and configureButtons
 * attaches the listeners. All of them read the post, holder, category and user passed to the
 * constructor. A card tap opens the post permalink in a Custom Tab, and an author tap opens the
 * author page for posts other than ads.
 */
package white.mobihaus.app.Base.Custom.Post;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.text.Html;
import android.view.View;

import cn.talvezo.coordinatortablayoutdemo.RecyclerAdapter;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.ArrayList;

import org.chromium.customtabsdemos.ActionBroadcastReceiver;
import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;

import white.mobihaus.app.Base.Custom.GenericSaveData;
import white.mobihaus.app.Base.Model.Ignition;
import white.mobihaus.app.Base.Model.Menu;
import white.mobihaus.app.Base.Model.Post;
import white.mobihaus.app.BaseUtils.Colors;
import white.mobihaus.app.BaseUtils.General;
import white.mobihaus.app.R;

public class PostManager {

    /**
     * Every method writes to this holder; the click listeners capture this instance, so they
     * always act on the post given at construction.
     */
    public RecyclerAdapter.CustomViewHolder mHolder;
    private Ignition mIgnition;
    private Menu mMenu;
    private Context mContext;
    private final Post mPost;
    private final int mPosition;
    /**
     * Zero makes a card tap open the tab without the save and share items and without a history
     * record; any other value is stored with the history entry.
     */
    private final Integer mCatID;
    private final String mUserUID;

    public PostManager(Context context, RecyclerAdapter.CustomViewHolder customViewHolder, final Ignition ignition, Menu menu, Integer catID, String userID, final Post post, int position) {
        super();

        this.mIgnition = ignition;
        this.mMenu = menu;
        this.mContext = context;
        this.mHolder = customViewHolder;
        this.mCatID = catID;
        this.mUserUID = userID;
        this.mPost = post;
        this.mPosition = position;
    }

    /**
     * Sets only the image, author photo and first tag; title, excerpt, author name and date views
     * are not touched for ads.
     */
    public void getAd() {

        // Set Item Image
        Uri uri = getPostImage(mPost, mPost.getPost_type());
        mHolder.pImage.setImageURI(uri);

        // Set Author Photo
        mHolder.pAuthorPhoto.setImageURI(mPost.getAuthor().getAvatar());

        // Set Tag Name
        if (mPost.getTags().size() > 0) {
            // Only the first tag is shown, upper-cased and shortened by tagTextlimit; with no tags
            // the label is not touched.
            String tagCategoryName = tagTextlimit(mPost.getTags().get(0).getName().toUpperCase());
            mHolder.postTagName.setText(tagCategoryName);
        }

    }

    public void getDefault() {

        // Set Item Text
        mHolder.pTitle.setText(mPost.getTitle());
        // The excerpt is HTML, so it is parsed into styled text rather than shown raw.
        mHolder.pExcerpt.setText(Html.fromHtml(mPost.getExcerpt()));

        // Set Author Name
        mHolder.pAuthorName.setText(mPost.getAuthor().getName());

        // Set Item Image
        Uri uri = getPostImage(mPost, mPost.getPost_type());
        mHolder.pImage.setImageURI(uri);

        mHolder.pAuthorPhoto.setImageURI(mPost.getAuthor().getAvatar());

        RoundingParams roundingParams = RoundingParams.fromCornersRadius(10f);

        // A new hierarchy with 10-unit rounded corners is built and set on every call, replacing
        // the image view's previous one.
        GenericDraweeHierarchy hierarchy= new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setRoundingParams(roundingParams)
                .build();

        mHolder.pImage.setHierarchy(hierarchy);

        // Post Date or Post Time
        if (mIgnition.getPreview_data().getPublish_date()) {
            // Publish date wins: with both flags on only the dd/MM/yyyy date is written, and with
            // neither on the viewer text is left unchanged.
            String date = General.Companion.dateFrom(mPost.getDate(),"dd/MM/yyyy");
            mHolder.pPostViewer.setText(date);
        }

        else if (mIgnition.getPreview_data().getPublish_time()) {
            String interval = General.Companion.dateInterval(mPost.getDate());
            mHolder.pPostViewer.setText(interval);
        }

        if (mPost.getTags().size() > 0) {
            String tagCategoryName = tagTextlimit(mPost.getTags().get(0).getName().toUpperCase());
            mHolder.postTagName.setText(tagCategoryName);
        }

    }

    /**
     * Author photo and name are only ever set to GONE here, never back to VISIBLE.
     */
    public void checkVisibleViews(Post post) {

        // Check Author Photo
        if (!mIgnition.getPreview_data().getAuthor_photo()) {
            mHolder.pAuthorPhoto.setVisibility(View.GONE);
        }

        // Check Author Name
        if (!mIgnition.getPreview_data().getAuthor_name()) {
            mHolder.pAuthorName.setVisibility(View.GONE);
        }

        // Check Post Date OR Post Views OR Post Time
        mHolder.pPostViewer.setVisibility(View.GONE);
        mHolder.mPostViewerPhoto.setVisibility(View.GONE);

        // Both viewer views start hidden. The text viewer ends up visible only when date or time
        // is on and views count is off, and the viewer photo stays hidden in every case.
        if (mIgnition.getPreview_data().getPublish_date() || mIgnition.getPreview_data().getPublish_time() || mIgnition.getPreview_data().getViews_count()) {
            mHolder.pPostViewer.setVisibility(View.VISIBLE);

            // Views count hides the viewer
            if(mIgnition.getPreview_data().getViews_count()) {
                mHolder.mPostViewerPhoto.setVisibility(View.GONE);
                mHolder.pPostViewer.setVisibility(View.GONE);
            }
        }

        // Check Post Tag
        if (!post.getPost_type().equals("publicidade")) {

            // Ads skip this block, so their tag visibility and title line limit stay as they were.
            // Otherwise, a post with no tags gets a four-line title and a hidden tag. A post with
            // tags gets a three-line title, with the tag shown only when show_tags is on.
            if (!mIgnition.getPreview_data().getShow_tags()) {
                mHolder.postTag.setVisibility(View.GONE);
            }

            // Check Tag Category Name
            if (post.getTags().size() == 0) {
                mHolder.pTitle.setMaxLines(4);
                mHolder.postTag.setVisibility(View.GONE);
            }

            else {
                mHolder.pTitle.setMaxLines(3);

                if(mIgnition.getPreview_data().getShow_tags()) {
                    mHolder.postTag.setVisibility(View.VISIBLE);
                }

                else {
                    mHolder.postTag.setVisibility(View.GONE);
                }
            }
        }

        // Check Post Gradient
        if (!mIgnition.getPreview_data().getGradient_view()) {
            // The gradient is hidden only for relevante posts with gradient_view off; nothing here
            // makes it visible again.
            if (post.getPost_type().equals("relevante")) {
                mHolder.postGradient.setVisibility(View.GONE);
            }
        }
    }


    public void configureButtons() {

        mHolder.cardContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String url = mPost.getPermalink();
                String postTitle = mPost.getTitle();

                // 1. Create a builder
                final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                // 2. Set Toolbar color
                builder.setToolbarColor(mContext.getResources().getColor(R.color.colorPrimary));
                builder.setSecondaryToolbarColor(mContext.getResources().getColor(R.color.colorPrimaryDark));

                // The Integer is unboxed for this check.
                if (mCatID != 0) {

                    // 2.2. Add Bookmark
                    String bookmark = "Salvar";
                    // Each pending intent uses its action id as request code, so save and share
                    // stay distinct. FLAG_CANCEL_CURRENT replaces an earlier one with the same
                    // code, so its extras hold the post tapped last.
                    PendingIntent pendingIntent = createPendingIntent(ActionBroadcastReceiver.ACTION_MENU_ITEM_SAVE);
                    builder.addMenuItem(bookmark, pendingIntent);

                    // 2.3. Add Share
                    String actionLabel = "Compartilhar";
                    PendingIntent pendingShareIntent = createPendingShareIntent(ActionBroadcastReceiver.ACTION_MENU_ITEM_SHARE);
                    builder.addMenuItem(actionLabel, pendingShareIntent);

                    // 3. Update user History
                    GenericSaveData saveData = new GenericSaveData(mContext, mMenu);
                    // History is recorded at tap time, before the tab is opened.
                    saveData.registerUserHistory(mPost, mCatID, mUserUID);
                }

                // 4. Open Tab
                CustomTabActivityHelper customTab = new CustomTabActivityHelper();
                // The context must be an Activity; these casts throw a ClassCastException for any
                // other context.
                customTab.bindCustomTabsService((Activity) mContext);
                CustomTabActivityHelper.openCustomTab((Activity)mContext, builder.build(), Uri.parse(url), postTitle, mPost.getPost_id(), new WebviewFallback());
            }
        });

        mHolder.postAuthorContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Ads never open an author page. Other posts open the author URL only when
                // open_author is on, with no menu items and an empty title.
                if (!mPost.getPost_type().equals("publicidade")) {
                    if (mIgnition.getPreview_data().getOpen_author()) {
                        String url = mPost.getAuthor().getAuthor_url();
                        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(mContext.getResources().getColor(R.color.colorPrimary));
                        builder.setSecondaryToolbarColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                        CustomTabActivityHelper.openCustomTab((Activity)mContext, builder.build(), Uri.parse(url), "", mPost.getPost_id(), new WebviewFallback());
                    }
                }
            }
        });
    }

    /**
     * Text over 28 characters keeps its first 28 and gets "..." appended, so a 30-character tag
     * becomes 31 characters. Text of 28 or fewer passes through unchanged.
     */
    private String tagTextlimit(String tagText) {
        int tagCategoryNameCount = tagText.length();

        if (tagCategoryNameCount > 28) {
            String tagCategoryName = tagText.substring(0, 28);
            return tagCategoryName + "...";
        }

        else {
            return tagText;
        }

    }

    public void configureTagColor(int menuIndex) {

        ArrayList<Integer> colorList = new ArrayList<>();
        // colorList[i] holds the parsed colour of menu i, so any index below the menu count
        // selects a menu's colour.
        for (int i = 0; i < mIgnition.getMenus().size(); ++i) {
            int color = Colors.Companion.convertHTMLRgbColor(mIgnition.getMenus().get(i).getColor());
            colorList.add(color);
        }

        if (!mIgnition.getPreview_data().getShow_tags_color()) {
            // Uses the index it is given as a menu index; RecyclerAdapter gives the tab's index (0
            // outside the tabs), one tab per menu, not the card position.
            mHolder.postTag.setBackgroundTintList(ColorStateList.valueOf(Colors.Companion.convertHTMLRgbColor(mIgnition.getMenus().get(menuIndex).getColor())));
        }

        // Pick a random menu color
        else {
            // The index comes from generateRandomIndex over the menu count, and the entry at that
            // index in colorList is used as the tint.
            mHolder.postTag.setBackgroundTintList(ColorStateList.valueOf(colorList.get(General.Companion.generateRandomIndex(mIgnition.getMenus().size()))));
        }


    }

    // Return the Uri of Post Image
    private Uri getPostImage(Post post, String postType) {
        // normal posts use the thumbnail, and publicidade and relevante use the full image. Any
        // other type leaves the URL empty, which the length check below turns into
        // generateRandomImage.
        String url = "";

        switch (postType) {
            case "normal":
                url = post.getImages().getThumb();
                break;

            case "publicidade":
                url = post.getImages().getFull();
                break;

            case "relevante":
                url = post.getImages().getFull();
                break;

        }

        // Also catches an image getter returning an empty string, so the image view always gets a
        // URI.
        if (url.length() == 0) {
            return Uri.parse(General.Companion.generateRandomImage());
        }

        return Uri.parse(url);
    }

    /**
     * Carries the action id and post id for the save item; the action id is the request code.
     */
    private PendingIntent createPendingIntent(int actionSourceId) {
        Intent actionIntent = new Intent(mContext, ActionBroadcastReceiver.class);

        actionIntent.putExtra(ActionBroadcastReceiver.KEY_ACTION_CHANGE, actionSourceId);
        actionIntent.putExtra(ActionBroadcastReceiver.KEY_ACTION_SAVE_DATA, mPost.getPost_id());

        return PendingIntent.getBroadcast(mContext, actionSourceId, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Like the save intent, plus the permalink, so the receiver gets the URL to share.
     */
    private PendingIntent createPendingShareIntent(int actionSourceId) {
        Intent actionIntent = new Intent((Activity)mContext, ActionBroadcastReceiver.class);
        actionIntent.putExtra(ActionBroadcastReceiver.KEY_ACTION_CHANGE, actionSourceId);
        actionIntent.putExtra(ActionBroadcastReceiver.KEY_ACTION_SHARE_DATA, mPost.getPost_id());
        actionIntent.putExtra(ActionBroadcastReceiver.KEY_ACTION_POST_URL, mPost.getPermalink());
        return PendingIntent.getBroadcast((Activity)mContext, actionSourceId, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

}
