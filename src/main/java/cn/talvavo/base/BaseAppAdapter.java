package cn.talvavo.base;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters: each sets _context in its constructor.
 */
public abstract class BaseAppAdapter extends BaseAdapter {
	protected Context _context;
}
