/*
 * Feeds a pager from a prepared list of fragments: the count is the list size and position n
 * returns the nth fragment.
 */
package ir.evriren.anAppBook.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class FragmentAdapter extends FragmentPagerAdapter
{
	private List<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm,List<Fragment> fragments)
	{
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

	@Override
	public Fragment getItem(int pos)
	{
		return fragments.get(pos);
	}
}
