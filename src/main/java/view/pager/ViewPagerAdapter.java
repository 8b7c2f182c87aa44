/*
 * Abstract base for page adapters. Subclasses report a page count, create and remove the object
 * for each position, and decide whether a View belongs to an object. The ViewGroup overloads cast
 * the container and forward to the deprecated View overloads, so a subclass may override either
 * form. Data-change observers are kept in a DataSetObservable.
 */
package view.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {
    /**
     * Holds the registered observers; registerObserver and unregisterObserver only delegate to it.
     */
    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getCount();

    @Deprecated
    public Object createItem(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    @Deprecated
    public void removeItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    @Deprecated
    public void finishUpdate(View container) {
    }

    @Deprecated
    public void setPrimaryItem(View container, int position, Object object) {
    }

    @Deprecated
    public void startUpdate(View container) {
    }

    /**
     * Subclasses define how a page View maps to the object from createItem, for example view ==
     * object when that object is the View itself.
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * By default no state is kept: saveState returns null and restoreState ignores its input.
     */
    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public int getItemPosition(Object object) {
        return -1;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public float getPageWidth(int position) {
        return 1.f;
    }

    public Object createItem(ViewGroup container, int position) {
        // the View overload throws unless a subclass overrides it
        return createItem((View) container, position);
    }

    public void removeItem(ViewGroup container, int position, Object object) {
        // the View overload throws unless a subclass overrides it
        removeItem((View) container, position, object);
    }

    /**
     * The update hooks default to empty View overloads, so overriding either form is optional.
     */
    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }


    public void registerObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }


    public void unregisterObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }


    public void onObserverChanged(DataSetObserver observer) {
        synchronized (this) {
        }
    }
}
