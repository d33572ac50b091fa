package sdk.com.android.util.model;

/**
 * Mutable file count holder, the counting twin of Size.
 */
public class Count {

	public int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
