/*
 * Keeps one SubRecommendItemFragment per program, built in the constructor in list order, and
 * hands each fragment its ProgramDetail and a number counting down from the list size. Titles come
 * from the program list and the count from the fragment list, so the two must stay the same
 * length. POSITION_NONE makes the pager rebuild its pages on every data change.
 */
package cn.talvavo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.talvavo.dataclass.ProgramDetail;
import cn.talvavo.dataclass.ProgramList;
import cn.talvavo.fragment.SubRecommendItemFragment;

import java.util.ArrayList;

/**
 * Creates one page per ProgramDetail, titled with the program name. addTab looks first for a
 * fragment tagged strDate + "_" + ID, a tag the pager, which tags its pages its own way, never sets.
 */
public class RecommendItemPagerAdapter1 extends FragmentPagerAdapter {
	ProgramList infos;
	ArrayList<Fragment> mFragments;
	FragmentManager fm;
	/**
	 * Used only to form the fragment tag looked up in addTab.
	 */
	String strDate;
	public RecommendItemPagerAdapter1(FragmentManager fm,ProgramList infos,String strDate) {
		super(fm);
		this.fm=fm;
		this.infos=infos;
		this.strDate=strDate;
    	// infos and its program list must not be null, as size() is read on them here.
    	for (int i=0;i<infos.getProgramDetails().size();i++) {
    		addTab(i,infos.getProgramDetails().get(i));
		}
	}
	public ArrayList<Fragment> getFragments() {
		if (mFragments == null)
			mFragments = new ArrayList<Fragment>();
		return mFragments;
	}
	 public void addTab(int index,ProgramDetail info){
			SubRecommendItemFragment recommendItemFragment=(SubRecommendItemFragment) fm.findFragmentByTag(strDate+"_"+info.getID());
			if(recommendItemFragment==null){
				// Counts down from the list size: with 5 programs, index 0 gets 5 and index 4 gets
				// 1.
				recommendItemFragment=new SubRecommendItemFragment(info,(infos.getProgramDetails().size()-index));
			}
			getFragments().add(recommendItemFragment);
			this.notifyDataSetChanged();
	}
	 @Override
	public CharSequence getPageTitle(int position) {
		return infos.getProgramDetails().get(position).getProgramName();
	}
	@Override
	public Fragment getItem(int pos) {
		if (getFragments().size() <= pos){
			// Same countdown as addTab; add(pos, ...) only accepts a pos equal to the current
			// size.
			SubRecommendItemFragment recommendItemFragment=new SubRecommendItemFragment(infos.getProgramDetails().get(pos),(infos.getProgramDetails().size()-pos));
			getFragments().add(pos, recommendItemFragment);
		}
		return getFragments().get(pos);
	}

	@Override
	public int getCount() {
		// Counted from the fragments, so it matches what the constructor added.
		return getFragments().size();
	}
	@Override
	public int getItemPosition(Object object) {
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
