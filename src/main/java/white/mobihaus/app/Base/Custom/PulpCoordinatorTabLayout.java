/*
 * Builds a collapsing header with a scrollable tab strip, and restyles and refills the header each
 * time a tab is selected. Callers configure it through chained setters (setIgnition, setPostArray,
 * color arrays, configureRadioGroup, listeners) and then call setupWithViewPager, which registers
 * the selection handler and binds the pager. On each selection the handler finds the menu's
 * featured post ("destaque"), fills the title, author and date views, and stores it in mHeaderPost
 * for the click handlers. It also recolors the scrim, tab strip and the externally supplied views,
 * and shows one-time tutorial steps whose progress is saved.
 */
package white.mobihaus.app.Base.Custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talvezo.coordinatortablayout.listener.LoadHeaderImagesListener;
import cn.talvezo.coordinatortablayout.listener.OnTabSelectedListener;
import cn.talvezo.coordinatortablayout.utils.SystemView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

import org.chromium.customtabsdemos.ActionBroadcastReceiver;
import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;

import white.mobihaus.app.Base.Controller.UserTutorialController;
import white.mobihaus.app.Base.Model.Ignition;
import white.mobihaus.app.Base.Model.Menu;
import white.mobihaus.app.Base.Model.Post;
import white.mobihaus.app.Base.View.MainActivity;
import white.mobihaus.app.BaseUtils.Colors;
import white.mobihaus.app.BaseUtils.General;
import white.mobihaus.app.BaseUtils.Messages;
import white.mobihaus.app.BaseUtils.UserTutorialCore;
import white.mobihaus.app.PulpApp;
import white.mobihaus.app.R;

/**
 * Must be built with a Context that is an AppCompatActivity, because initToolbar casts it to
 * install the toolbar as the support action bar.
 */
public class PulpCoordinatorTabLayout extends CoordinatorLayout {
    private TabLayout mTabLayout;
    private Toolbar mToolbar;
    private ActionBar mActionbar;
    private AppBarLayout mAppBar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private SimpleDraweeView mSimpleDraweeView;
    private SimpleDraweeView mSimpleDraweeViewLogo;
    private SimpleDraweeView mPostAuthorPhoto;
    private TextView mAuthorName;
    private TextView mPostViewer;
    private TextView mPostTitle;

    private ImageView mPostViewerPhoto;
    private LinearLayout mAuthorContainer;
    private LinearLayout mPostTag;
    private LinearLayout mGradient;
    /**
     * Colors indexed directly by tab position for the tab strip and the views from
     * configureRadioGroup, so it needs an entry for every tab whenever mColorBackgroundArray is
     * set.
     */
    private int[] mColorIndicatorArray;
    /**
     * Scrim colors per tab; a one-element array applies its single color to every tab. Both
     * setColorsArray and setContentScrimColorArray write it, so the later call wins.
     */
    private int[] mColorBackgroundArray;
    private String mLogoUrl;
    /**
     * Posts searched on each tab selection for the featured post of the selected menu.
     */
    private ArrayList<Post> mPostArray;
    // The post the header shows, which its click handlers open; null while it shows none.
    private Post mHeaderPost;
    /**
     * Menus from the Ignition, in tab order: tab position i is matched against menu i.
     */
    private ArrayList<Menu> mMenuArray;
    /**
     * The four views supplied through configureRadioGroup and recolored on each selection; they
     * must be set before a selection if mColorBackgroundArray is set.
     */
    private FloatingActionButton floatingActionButton;
    private View radioContainerView;
    private View backButtonView;
    private ProgressBar progressBar;
    private Context mContext;
    private Messages mMessageError;
    private Ignition mIgnition;
    /**
     * When set, it takes over header image loading, and the built-in featured-post lookup and
     * click handlers are skipped.
     */
    private LoadHeaderImagesListener mLoadHeaderImagesListener;
    /**
     * Receives every selection, unselection and reselection after the built-in handling.
     */
    private OnTabSelectedListener mOnTabSelectedListener;


    /**
     * Only stores the context: it does not inflate the layout, so the view fields stay null with
     * this constructor.
     */
    public PulpCoordinatorTabLayout(Context context) {
        super(context);
        mContext = context;
    }

    public PulpCoordinatorTabLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        mContext = context;
        // In the layout editor the inflation and toolbar setup are skipped, because they need a
        // real AppCompatActivity.
        if (!isInEditMode()){
            initView(context);
            initWidget(context,attrs);
        }
    }

    public PulpCoordinatorTabLayout(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        mContext = context;
        if (!isInEditMode()){
            initView(context);
            initWidget(context,attrs);
        }
    }

    private void initView(Context context){
        // Attaches the layout to this view, so the findViewById lookups below search its children.
        LayoutInflater.from(context).inflate(R.layout.view_pulpcoordinator_tab_layout,this,true);
        initToolbar();
        mAppBar = findViewById(R.id.appBar);
        mCollapsingToolbarLayout = findViewById(R.id.collapsingtoolbarlayout);
        mTabLayout = findViewById(R.id.tabLayout);
        mSimpleDraweeView = findViewById(R.id.simple_drawee_view);
        mSimpleDraweeViewLogo = findViewById(R.id.logo);
        mPostAuthorPhoto = findViewById(R.id.postAuthorPhoto);
        mAuthorName = findViewById(R.id.postAuthor);
        mPostTitle = findViewById(R.id.tab_post_title);
        mPostViewer = findViewById(R.id.postViewer);
        mPostViewerPhoto = findViewById(R.id.postViewerPhoto);
        mAuthorContainer = findViewById(R.id.postAuthorContainer);
        mPostTag = findViewById(R.id.postTag);
        mGradient = findViewById(R.id.gradient_bg);
        mMessageError = new Messages().init(mContext).error(mContext.getResources().getString(R.string.app_high_light_load_error));

        //Anima o logo conforme o scroll da AppBar
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Zero only when the bar is fully collapsed: with a scroll range of 400 and an
                // offset of -400 the logo fades in; any other offset fades it out.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0){
                    mSimpleDraweeViewLogo.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Animation fadeAnimation = new AlphaAnimation(0.0f,1.0f);
                            fadeAnimation.setInterpolator(new DecelerateInterpolator());
                            fadeAnimation.setDuration(300);

                            AnimationSet animationSet = new AnimationSet(false);
                            animationSet.addAnimation(fadeAnimation);

                            mSimpleDraweeViewLogo.setAnimation(animationSet);
                        }
                    });
                } else {
                    // Each offset change starts a new 300 ms alpha animation, which replaces the
                    // one still running.
                    mSimpleDraweeViewLogo.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Animation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
                            fadeAnimation.setInterpolator(new AccelerateInterpolator());
                            // The 300 ms start offset delays this fade-out until after the
                            // property animation that just finished.
                            fadeAnimation.setStartOffset(300);
                            fadeAnimation.setDuration(300);

                            AnimationSet animationSet = new AnimationSet(false);
                            animationSet.addAnimation(fadeAnimation);

                            mSimpleDraweeViewLogo.setAnimation(animationSet);
                        }
                    });
                }
            }
        });


        // Scrollable mode lets any number of menu tabs fit on one row.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Inicializa as configuracoes dos widgets
     */
    private void initWidget(Context context, AttributeSet attrs){
        // Reads the CoordinatorTabLayout attributes from the XML tag; the TypedArray is recycled
        // at the end, so it cannot be read after that.
        TypedArray xmlAttr = context.obtainStyledAttributes(attrs,R.styleable.CoordinatorTabLayout);

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's colorPrimary into typedValue.data so it can be the scrim default
        // below.
        mContext.getTheme().resolveAttribute(R.attr.colorPrimary,typedValue,true);
        // The scrim color falls back to the theme's colorPrimary, and the indicator and tab text
        // colors fall back to white.
        int contentScrimColor = xmlAttr.getColor(R.styleable.CoordinatorTabLayout_contentScrim,typedValue.data);
        mCollapsingToolbarLayout.setContentScrimColor(contentScrimColor);

        int tabIndicatorColor =  xmlAttr.getColor(R.styleable.CoordinatorTabLayout_tabIndicatorColor,Color.WHITE);
        mTabLayout.setSelectedTabIndicatorColor(tabIndicatorColor);

        int tabColor = xmlAttr.getColor(R.styleable.CoordinatorTabLayout_tabTextColor,Color.WHITE);
        mTabLayout.setTabTextColors(ColorStateList.valueOf(tabColor));

        xmlAttr.recycle();
    }

    /**
     * Inicializa as configuracoes da Toolbar
     */
    private void initToolbar(){
        // Needs the inflated layout, which is why initView calls this right after inflating.
        mToolbar = findViewById(app.mobihaus.mix.R.id.toolbar);
        ((AppCompatActivity)mContext).setSupportActionBar(mToolbar);
        mActionbar = ((AppCompatActivity)mContext).getSupportActionBar();
    }

    /**
     * Seta o titulo na ToolBar
     */
    public PulpCoordinatorTabLayout setTitle(String title){
        // Without an action bar the title is silently ignored.
        if (mActionbar != null) mActionbar.setTitle(title);
        return this;
    }

    /**
     * Ativa o botao de voltar na Toolbar
     */
    public PulpCoordinatorTabLayout setBackEnable(Boolean backEnable){
        // Only turns the up arrow on; passing false leaves the current state as it is, and a null
        // Boolean throws on unboxing.
        if (backEnable && mActionbar != null) {
            mActionbar.setDisplayHomeAsUpEnabled(true);
            mActionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_white_24dp);
        }
        return this;
    }

    /**
     * Seta cores do TabLayout
     */
    public PulpCoordinatorTabLayout setColorsArray(@NonNull int[] indicatorColorArray, @NonNull int[] backgroundColorArray){
        // The second array gives the scrim colors.
        mColorIndicatorArray = indicatorColorArray;
        mColorBackgroundArray = backgroundColorArray;
        return this;
    }

    /**
     * Seta o array de posts
     */
    public PulpCoordinatorTabLayout setPostArray(@NonNull ArrayList<Post> _postArray){
        mPostArray = _postArray;
        return  this;
    }

    /**
     * Seta o ignition
     */
    public PulpCoordinatorTabLayout setIgnition(Ignition _ignition){
        // The Ignition supplies the menus that map to tabs and the logo URL set on every
        // selection, so this must run before the first tab is selected.
        mIgnition = _ignition;
        mMenuArray = mIgnition.getMenus();
        mLogoUrl = mIgnition.getImages().getLogo();
        return this;
    }

    /**
     * Seta a cor do toolbar
     */
    public PulpCoordinatorTabLayout setContentScrimColorArray(@NonNull int[] contentScrimColorArray){
        mColorBackgroundArray = contentScrimColorArray;
        return this;
    }

    /**
     * Configura o TabLayout
     */
    private void setupTabLayout() {
        // Adds to the TabLayout's listener list; the handler below reads the fields set by the
        // setters at selection time, not at registration.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Fades the header out while its content changes; anim_show further down fades it
                // back in.
                mSimpleDraweeView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_dismiss));

                if (mLoadHeaderImagesListener == null) {
                    mPostTitle.setText("");
                    // A random placeholder image shows until the delayed lookup below finds a
                    // featured post.
                    mSimpleDraweeView.setImageURI(Uri.parse(General.Companion.generateRandomImage()));
                    mPostViewer.setText("");
                    mAuthorName.setText("");

                    if (mPostArray != null && mPostArray.size() > 0) {
                        // Cleared first so a menu with no featured post leaves the click handlers
                        // with nothing to open.
                        mHeaderPost = null;
                        // The lookup runs 5 ms later on this thread's Handler, after the header
                        // has been cleared and the fade-out begun.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Every post is checked; if several featured posts match the menu,
                                // each overwrites the header, so the last one in the list is shown
                                // and stored.
                                for (int i = 0; i < mPostArray.size(); i++) {
                                    // The current category and menu follow the selected tab.
                                    MainActivity.Companion.setCurrentCatdID(mMenuArray.get(tab.getPosition()).getId());
                                    MainActivity.Companion.setCurrentMenu(mMenuArray.get(tab.getPosition()));

                                    // A post matches when its menu id equals the selected tab's
                                    // menu id and its type is exactly "destaque".
                                    if (mPostArray.get(i).getMenu_id().equals(mMenuArray.get(tab.getPosition()).getId()) && mPostArray.get(i).getPost_type().equals("destaque")) {
                                        mHeaderPost = mPostArray.get(i);
                                        final Uri uri = Uri.parse(mPostArray.get(i).getImages().getFull());
                                        mSimpleDraweeView.setImageURI(uri);

                                        mPostTitle.setText(mPostArray.get(i).getTitle());
                                        mAuthorName.setText(mPostArray.get(i).getAuthor().getName());
                                        mPostAuthorPhoto.setImageURI(Uri.parse(mPostArray.get(i).getAuthor().getAvatar()));
                                        // publish_date wins over publish_time: with both on, the
                                        // date is shown as dd/MM/yyyy rather than as an interval.
                                        if (mIgnition.getPreview_data().getPublish_date()) {
                                            mPostViewer.setText(General.Companion.dateFrom(mPostArray.get(i).getDate(), "dd/MM/yyyy"));
                                        } else if (mIgnition.getPreview_data().getPublish_time()) {
                                            mPostViewer.setText(General.Companion.dateInterval(mPostArray.get(i).getDate()));
                                        }

                                        checkVisibleViews(i);
                                    }
                                }
                            }
                        }, 5);

                        // The click handlers open the post the header shows, found in the loop
                        // above; with none shown they do nothing.
                        mCollapsingToolbarLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mHeaderPost == null) return;
                                String url = mHeaderPost.getPermalink();
                                String title = mHeaderPost.getTitle();
                                Long postID = mHeaderPost.getPost_id();

                                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

                                intentBuilder.setToolbarColor(mContext.getResources().getColor(R.color.colorPrimary));
                                intentBuilder.setSecondaryToolbarColor(mContext.getResources().getColor(R.color.colorPrimaryDark));

                                GenericSaveData genericSaveData = new GenericSaveData(mContext, mIgnition.getMenus().get(tab.getPosition()));
                                // Records the open in the user's history under the tab's menu id;
                                // the id must parse as an integer or parseInt throws.
                                genericSaveData.registerUserHistory(mHeaderPost, Integer.parseInt(mIgnition.getMenus().get(tab.getPosition()).getId().toString()), FirebaseAuth.getInstance().getUid());

                                // Salvar
                                intentBuilder.addMenuItem(
                                        "Salvar",
                                        createPendingIntent(
                                                ActionBroadcastReceiver.ACTION_MENU_ITEM_SAVE, mHeaderPost)
                                );

                                // Compartilhar
                                intentBuilder.addMenuItem(
                                        "Compartilhar",
                                        createPendingShareIntent(ActionBroadcastReceiver.ACTION_MENU_ITEM_SHARE, mHeaderPost)
                                );

                                // WebviewFallback is passed for when no Custom Tabs provider
                                // handles the URL.
                                CustomTabActivityHelper.openCustomTab(
                                        (Activity) mContext,
                                        intentBuilder.build(),
                                        Uri.parse(url),
                                        title,
                                        postID,
                                        new WebviewFallback()
                                );

                            }
                        });

                        mAuthorContainer.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The author page opens only for a stored post that is not of type
                                // "publicidade" and only when the open_author preview flag is on.
                                if (mHeaderPost != null && !mHeaderPost.getPost_type().equals("publicidade") && mIgnition.getPreview_data().getOpen_author()) {
                                    String url = mHeaderPost.getAuthor().getAuthor_url();
                                    Long postID = mHeaderPost.getPost_id();

                                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

                                    intentBuilder.setToolbarColor(mContext.getResources().getColor(R.color.colorPrimary));
                                    intentBuilder.setSecondaryToolbarColor(mContext.getResources().getColor(R.color.colorPrimaryDark));

                                    CustomTabActivityHelper.openCustomTab(
                                            (Activity) mContext,
                                            intentBuilder.build(),
                                            Uri.parse(url),
                                            "",
                                            postID,
                                            new WebviewFallback()
                                    );
                                }
                            }
                        });
                    }
                } else {
                    //Evento para carregar a imagem do cabecalho
                    mLoadHeaderImagesListener.loadHeaderImages(mSimpleDraweeView,tab);
                }

                // Colors are applied only after a color array has been set; otherwise the XML
                // colors from initWidget remain.
                if (mColorBackgroundArray != null){
                    // Example: with scrim colors {A} every tab gets A; with {A, B, C}, tab 2 gets
                    // C.
                    int colorIndex = (mColorBackgroundArray.length > 1) ? tab.getPosition() : 0;

                    mCollapsingToolbarLayout.setContentScrimColor(mColorBackgroundArray[colorIndex]);
                    mTabLayout.setBackgroundColor(mColorIndicatorArray[tab.getPosition()]);

                    // manipulateColor with 1.1f or 0.9f derives shades of the tab color for the
                    // button, back button and progress bar.
                    floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Colors.Companion.manipulateColor(mColorIndicatorArray[tab.getPosition()], 1.1f)));
                    radioContainerView.setBackgroundColor(mColorIndicatorArray[tab.getPosition()]);
                    backButtonView.setBackgroundTintList(ColorStateList.valueOf(Colors.Companion.manipulateColor(mColorIndicatorArray[tab.getPosition()], 0.9f)));
                    progressBar.setIndeterminateTintList(ColorStateList.valueOf(Colors.Companion.manipulateColor(mColorIndicatorArray[tab.getPosition()], 1.1f)));
                }

                // Fades the header back in after the content changes above.
                mSimpleDraweeView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_show));

                // The caller's listener runs after the built-in header and color updates.
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabSelected(tab);
                }

                // Reset on every selection from the URL stored by setIgnition.
                Uri uri = Uri.parse(mLogoUrl);
                mSimpleDraweeViewLogo.setImageURI(uri);

                // Tutorial step 3 runs on the second tab only, once, since its flag is set and
                // saved right after showing.
                if (tab.getPosition() == 1 && PulpApp.Companion.applicationContext().getCurrentInstance().getUserTutorial().getStep3() == false) {

                    // Example: with 5 menus pos starts at 4 and becomes 2, so the highlight
                    // targets the third tab's view; with 2 menus pos becomes 2, the check below
                    // fails and step 3 stays unshown.
                    int pos = mMenuArray.size() - 1;
                    if (pos != mMenuArray.size() && tab.getPosition() < mMenuArray.size()) pos = tab.getPosition() + 1;
                    if (pos < mMenuArray.size()) {
                        new UserTutorialCore()
                                .init(MainActivity.Companion.getInstance(), ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(pos))
                                .setTitle(getResources().getString(R.string.title_step3).replaceAll("%appName", getResources().getString(R.string.app_name)))
                                .setDescription(getResources().getString(R.string.description_step3))
                                .setDelay(150)
                                .show();

                        PulpApp.Companion.applicationContext().getCurrentInstance().getUserTutorial().setStep3(true);
                        UserTutorialController.Companion.saveData(PulpApp.Companion.applicationContext().getCurrentInstance().getUserTutorial());
                    }

                }

                // Step 2 highlights the search action only after steps 1 and 3 have been shown,
                // and only on a tab after the second.
                if (tab.getPosition() > 1 && PulpApp.Companion.applicationContext().getCurrentInstance().getUserTutorial().getStep2() == false && PulpApp.Companion.applicationContext().getCurrentInstance().getUserTutorial().getStep1() && PulpApp.Companion.applicationContext().getCurrentInstance().getUserTutorial().getStep3()) {
                    new UserTutorialCore()
                            .init(MainActivity.Companion.getInstance(), findViewById(R.id.action_menu_search))
                            .setTitle(getResources().getString(R.string.title_step2))
                            .setDescription(getResources().getString(R.string.description_step2))
                            .setDelay(150)
                            .setTransparentTarget(false)
                            .show();

                    PulpApp.Companion.applicationContext().getCurrentInstance().getUserTutorial().setStep2(true);
                    UserTutorialController.Companion.saveData(PulpApp.Companion.applicationContext().getCurrentInstance().getUserTutorial());
                }

                // Step 1 runs when the last tab is selected and highlights the toolbar's second
                // child.
                if (tab.getPosition() == mMenuArray.size()-1 && PulpApp.Companion.applicationContext().getCurrentInstance().getUserTutorial().getStep1() == false) {
                    new UserTutorialCore()
                            .init(MainActivity.Companion.getInstance(), mToolbar.getChildAt(1))
                            .setTitle(getResources().getString(R.string.title_step1))
                            .setDescription(getResources().getString(R.string.description_step1))
                            .setDelay(450)
                            .setTransparentTarget(false)
                            .show();

                    // The flag is set and saved right after showing, so each step is shown at most
                    // once across launches.
                    PulpApp.Companion.applicationContext().getCurrentInstance().getUserTutorial().setStep1(true);
                    UserTutorialController.Companion.saveData(PulpApp.Companion.applicationContext().getCurrentInstance().getUserTutorial());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only forwarded; the header is left as it is when a tab loses selection.
                if (mOnTabSelectedListener != null){
                    mOnTabSelectedListener.onTabUnselected(tab);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab does not refresh the header; only the caller's listener is
                // told.
                if (mOnTabSelectedListener != null){
                    mOnTabSelectedListener.onTabReselected(tab);
                }
            }
        });
    }

    private void checkVisibleViews(int index) {
        // Hidden views are never made visible again here, so once a preview flag turns one off it
        // stays hidden for later selections.
        if (!mIgnition.getPreview_data().getAuthor_photo())
            mPostAuthorPhoto.setVisibility(GONE);

        if (!mIgnition.getPreview_data().getAuthor_name())
            mAuthorName.setVisibility(GONE);

        // The viewer views start hidden and are shown only if a date, time or view count is
        // enabled.
        mPostViewer.setVisibility(GONE);
        mPostViewerPhoto.setVisibility(GONE);

        if (mIgnition.getPreview_data().getPublish_date() || mIgnition.getPreview_data().getPublish_time() || mIgnition.getPreview_data().getViews_count()) {

                mPostViewer.setVisibility(VISIBLE);

                if (mIgnition.getPreview_data().getViews_count()) {
                    mPostViewerPhoto.setVisibility(GONE);
                    mPostViewer.setVisibility(GONE);
                }


        }
    }


    /**
     * The request code is the action id, so the save and share intents stay separate
     * PendingIntents.
     */
    private PendingIntent createPendingIntent(int actionSourceId, Post post) {
        Intent actionIntent = new Intent(mContext, ActionBroadcastReceiver.class);
        actionIntent.putExtra(ActionBroadcastReceiver.KEY_ACTION_CHANGE, actionSourceId);
        actionIntent.putExtra(ActionBroadcastReceiver.KEY_ACTION_SAVE_DATA, post.getPost_id());

        // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same request code, so the
        // extras always describe the post being opened.
        return PendingIntent.getBroadcast(mContext, actionSourceId, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Like createPendingIntent, but it also carries the permalink so the receiver can share the
     * URL.
     */
    private PendingIntent createPendingShareIntent(int actionSourceId, Post post) {
        Intent actionIntent = new Intent((Activity) mContext, ActionBroadcastReceiver.class);
        actionIntent.putExtra(ActionBroadcastReceiver.KEY_ACTION_CHANGE, actionSourceId);
        actionIntent.putExtra(ActionBroadcastReceiver.KEY_ACTION_SHARE_DATA, post.getPost_id());
        actionIntent.putExtra(ActionBroadcastReceiver.KEY_ACTION_POST_URL, post.getPermalink());
        return PendingIntent.getBroadcast((Activity) mContext, actionSourceId, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    /**
     * Seta o Modo do TabLayout
     */
    public PulpCoordinatorTabLayout setTabMode(int tabMode){
        mTabLayout.setTabMode(tabMode);
        return this;
    }

    /**
     * Seta o TabLayout com o ViewPager
     */
    public PulpCoordinatorTabLayout setupWithViewPager(ViewPager viewPager){
        // Registers the selection handler before binding, so it is in place while the pager fills
        // and selects tabs; each call adds another handler.
        setupTabLayout();
        mTabLayout.setupWithViewPager(viewPager);
        return this;
    }

    /**
     * These views are recolored on every selection while mColorBackgroundArray is set, so this
     * must come before the first selection in that case.
     */
    public PulpCoordinatorTabLayout configureRadioGroup(FloatingActionButton floatingActionButton, View radioContainerView, View backButtonView, ProgressBar progressBar) {
        this.floatingActionButton = floatingActionButton;
        this.radioContainerView = radioContainerView;
        this.backButtonView = backButtonView;
        this.progressBar = progressBar;
        return this;
    }

    /**
     * Retorna o ActionBar
     */
    public ActionBar getActionBar(){
        return mActionbar;
    }

    /**
     * Retorna o TabLayout
     */
    public TabLayout getTabLayout(){
        return mTabLayout;
    }

    /**
     * Retorna a imagem de fundo do cabecalho
     */
    public ImageView getImageView(){
        return mSimpleDraweeView;
    }

    /**
     * Seta o listener que carrega a imagem de fundo do cabecalho
     */
    public PulpCoordinatorTabLayout setLoadHeaderImagesListener(LoadHeaderImagesListener _loadHeaderImagesListener){
        this.mLoadHeaderImagesListener = _loadHeaderImagesListener;
        return this;
    }

    /**
     * Adiciona o evento de selecao de aba no TabLayout
     */
    public PulpCoordinatorTabLayout addOnTabSelectedListener(OnTabSelectedListener _onTabSelectedListener){
        this.mOnTabSelectedListener = _onTabSelectedListener;
        return this;
    }

    /**
     * Seta a barra de Status transparente
     */
    public PulpCoordinatorTabLayout setTranslucentStatusBar(@NonNull Activity activity){
        // Below KitKat nothing is changed and the same instance is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // FLAG_LAYOUT_NO_LIMITS lets the window draw behind the system bars.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        if (mToolbar != null){
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mToolbar.getLayoutParams();
            // Removes the toolbar's top margin and keeps the other three margins.
            layoutParams.setMargins(layoutParams.leftMargin,0,layoutParams.rightMargin,layoutParams.bottomMargin);
        }

        return this;
    }

    /**
     * Seta a barra de navegacao transparente
     */
    public PulpCoordinatorTabLayout setTranslucentNavigationBar(@NonNull Activity activity){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return this;

        //Camada do Tootbar para manter o Status Bar
        mToolbar.setPadding(0, SystemView.getStatusBarHeight(activity) >> 1, 0, 0);

        // From Lollipop the window draws its own bar backgrounds and the status bar is made
        // transparent; on KitKat a translucent status flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        return this;
    }

}
