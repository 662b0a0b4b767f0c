/*
 * Builds one RecommendItemFragment1 per DateInfo, created with its date string, and titles each
 * page with that string. The fragment list is filled in the constructor and must stay aligned by
 * index with infos, since titles come from infos and the count from the fragments. Returning
 * POSITION_NONE makes the pager drop and rebuild its pages on every notifyDataSetChanged.
 */
package cn.talvavo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.talvavo.dataclass.DateInfo;
import cn.talvavo.fragment.RecommendItemFragment1;

import java.util.ArrayList;

public class RecommendItemPagerAdapter extends FragmentPagerAdapter {
	ArrayList<DateInfo> infos;
	ArrayList<Fragment> mFragments;
	FragmentManager fm;
	public RecommendItemPagerAdapter(FragmentManager fm,ArrayList<DateInfo> infos) {
		super(fm);
		this.fm=fm;
		this.infos=infos;
    	// infos must not be null here, even though getDateInfos would replace a null list.
    	for (int i=0;i<infos.size();i++) {
    		addTab(i,infos.get(i));
		}
	}
	/**
	 * Creates the list when it is null, so this getter never returns null.
	 */
	public ArrayList<DateInfo> getDateInfos() {
		if (infos == null)
			infos = new ArrayList<DateInfo>();
		return infos;
	}
	public ArrayList<Fragment> getFragments() {
		if (mFragments == null)
			mFragments = new ArrayList<Fragment>();
		return mFragments;
	}
	 public void addTab(int index,DateInfo info){
			// Looks first for a fragment tagged with the date string. The pager tags its pages its own
			// way, so none is found; after recreation it reattaches the pages it kept, not these.
			RecommendItemFragment1 recommendItemFragment=(RecommendItemFragment1) fm.findFragmentByTag(info.getStrDate());
			if(recommendItemFragment==null){
				recommendItemFragment=new RecommendItemFragment1(info.getStrDate());
			}
			getFragments().add(recommendItemFragment);
			this.notifyDataSetChanged();
	}
	 @Override
	public CharSequence getPageTitle(int position) {
		return infos.get(position).getStrDate();
	}
	@Override
	public Fragment getItem(int pos) {
		// add(pos, ...) accepts only a pos equal to the current size; a larger pos throws
		// IndexOutOfBoundsException.
		if (getFragments().size() <= pos){
			RecommendItemFragment1 recommendItemFragment=new RecommendItemFragment1(infos.get(pos).getStrDate());
			getFragments().add(pos, recommendItemFragment);
		}
		return getFragments().get(pos);
	}

	@Override
	public int getCount() {
		// Counted from the fragments, not from infos.
		return getFragments().size();
	}
	@Override
	public int getItemPosition(Object object) {
		// Every page counts as removed on a data change; FragmentPagerAdapter detaches it, then
		// reattaches the fragment it still holds under its own tag or asks getItem for a new one.
		return POSITION_NONE;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
}
