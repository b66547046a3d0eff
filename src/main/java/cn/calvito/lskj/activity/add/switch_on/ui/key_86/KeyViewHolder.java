/*
 * Holds one key row's number and bound-name text views for reuse.
 */
package cn.calvito.lskj.activity.add.switch_on.ui.key_86;

import android.widget.TextView;

class KeyViewHolder {
	final KeyAdapter owner;

	KeyViewHolder(KeyAdapter owner) {
		this.owner = owner;
	}

	TextView snView;
	TextView bindView;
}
