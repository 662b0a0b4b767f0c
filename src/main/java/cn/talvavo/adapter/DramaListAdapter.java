/*
 * Binds a list of traditional opera names, each row showing its opera's name over one of four
 * backgrounds chosen in turn by position. Count and items come straight from the held
 * TraditionalOperaList, and each row's id is its position.
 */
package cn.talvavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.app.R;
import cn.talvavo.base.BaseAppAdapter;
import cn.talvavo.dataclass.TraditionalOpera;
import cn.talvavo.dataclass.TraditionalOperaList;

/**
 * 戏曲 列表
 */
public class DramaListAdapter extends BaseAppAdapter {

	public DramaListAdapter(Context context,
			TraditionalOperaList traditionalOperaList) {
		_context = context;
		list = traditionalOperaList;
	}

	/**
	 * Declared after the constructor but assigned in it, before any adapter call reads it.
	 */
	TraditionalOperaList list;

	@Override
	public int getCount() {
		return list.getTraditionalOperas().size();
	}

	@Override
	public TraditionalOpera getItem(int position) {
		return list.getTraditionalOperas().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem item;
		// A recycled view carries its holder as the tag, so only new views are inflated and
		// searched.
		if (convertView != null) {
			item = (ViewItem) convertView.getTag();
		} else {
			item = new ViewItem();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.list_drama, null);
			item.layput_item = (LinearLayout) convertView
					.findViewById(R.id.layput_item);
			item.title = (TextView) convertView.findViewById(R.id.text_title);
			convertView.setTag(item);
		}

		// 戏曲名称
		item.title.setText(getItem(position).getOperaName());

		// position % 4 cycles the four backgrounds: row 5 gives 5 % 4 = 1 and the second one. They
		// are set on every bind because a recycled view keeps its previous background.
		switch (position % 4) {
		case 0:
			item.layput_item.setBackgroundResource(R.drawable.bg_am846);
			break;
		case 1:
			item.layput_item.setBackgroundResource(R.drawable.bg_am1143);
			break;
		case 2:
			item.layput_item.setBackgroundResource(R.drawable.bg_am747);
			break;
		case 3:
			item.layput_item.setBackgroundResource(R.drawable.bg_am927);
			break;
		}
		
		return convertView;
	}

	private class ViewItem {
		LinearLayout layput_item;
		TextView title;
	}
}
