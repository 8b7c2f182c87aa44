/*
 * Gives fragments a no-argument constructor and an empty refresh() that subclasses may override.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public BaseFragment(){}

    public void refresh(){}
}
