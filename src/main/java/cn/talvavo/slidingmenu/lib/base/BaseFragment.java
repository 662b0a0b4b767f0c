package cn.talvavo.slidingmenu.lib.base;

import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.ui.LoadingDialog;

/**
 * The fragments' common title bar views, found by each fragment in its own layout, and their
 * loading dialog.
 */
public class BaseFragment extends Fragment {
	protected LinearLayout titlebar;
	protected TextView titlebar_name;
	protected Button titlebar_menu;
	protected Button titlebar_right;
	protected LoadingDialog lDialog;
}
