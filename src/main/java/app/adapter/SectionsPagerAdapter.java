/*
 * Supplies tab pages: a page count fixed by the constructor and a new fragment for positions 0 and
 * 1.
 */
package app.adapter;

import androidx.fragment.app.Fragment;

import app.ui.fragment.ManageTaxFragment;
import app.ui.fragment.TaxClassNameFragment;

/**
 * Adapter class for tabs.
 */
public class SectionsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Set once in the constructor and returned unchanged by getCount().
     */
    int pageCount;
    /**
     * @param fm    fragment manager
     * @param count page count
     */
    public SectionsPagerAdapter(androidx.fragment.app.FragmentManager fm, int count) {
        super(fm);
        this.pageCount = count;
    }

    /**
     * @return total page count.
     */
    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * @param position position of the fragment.
     * @return returns fragment class.
     */
    @Override
    public Fragment getItem(int position) {
        // Returns a new ManageTaxFragment for 0 and a new TaxClassNameFragment for 1; any other
        // position gets null, so pageCount above 2 leaves pages without a fragment.
        switch (position) {
            case 0:
                return new ManageTaxFragment();
            case 1:
                return new TaxClassNameFragment();
        }
        return null;
    }
}
