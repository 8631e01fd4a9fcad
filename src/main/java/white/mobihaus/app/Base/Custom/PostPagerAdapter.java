/*
 * Supplies a ViewPager with fragments from a prebuilt list and titles each page with the post at
 * the same index. The page count comes from the fragment list alone, so the post list must be at
 * least as long, or getPageTitle goes out of bounds.
 */
package white.mobihaus.app.Base.Custom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import white.mobihaus.app.Base.Model.Post;

public class PostPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<Post> mPosts = null;

    public PostPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentArrayList, ArrayList<Post> posts) {
        super(fm);
        this.mFragments = fragmentArrayList;
        this.mPosts = posts;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position indexes the post list directly, so posts[i] must belong to fragment i.
        return mPosts.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
