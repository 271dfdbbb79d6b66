/*
 * Base for list-filter entries that hold an id, a trimmed title and a selected flag. Subclasses
 * reuse the copy constructor and add their own fields. Equality and hashing use only the class,
 * the id and the title.
 */
package com.quavitia.model.hotel.bean;

/**
 * 列表筛选的一项（品牌、星级、商圈）：编号、名称和是否选中；同类、同编号、同名称即相等
 */
public abstract class HotelFilterItem implements HotelFilterMoreItemBean {
	private int id = 0;
	private String title = ""; // Care of "trim".
	private boolean selected = false;

	protected HotelFilterItem() {
	}

	// 复制另一项
	protected HotelFilterItem(HotelFilterItem obj) {
		if (obj != null) {
			setId(obj.getId());
			setTitle(obj.getTitle());
			setSelected(obj.isSelected());
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// A null title throws here, so title stays non-null and equals and hashCode can call it
		// without checks.
		this.title = title.trim();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object o) {
		// Comparing exact classes keeps a brand and a grade with the same id and title unequal.
		// The selected flag is not compared, so selecting an entry does not change its equality or
		// hash.
		if (o != null && o.getClass() == getClass()) {
			HotelFilterItem item = (HotelFilterItem) o;
			return getId() == item.getId() && getTitle().equals(item.getTitle());
		}
		return false;
	}

	@Override
	public int hashCode() {
		int res = 37;
		// The result is 37 + 17*id + 17*titleHash with int wraparound; for example, id 2 and a
		// title hash h give 71 + 17h.
		res += 17 * getId();
		res += 17 * getTitle().hashCode();
		return res;
	}
}
