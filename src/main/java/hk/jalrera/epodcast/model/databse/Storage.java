package hk.jalrera.epodcast.model.databse;

/**
 * One selectable storage size in MB.
 */
public class Storage {

	private int id, size;

	public void setId(int id) {
		this.id = id;
	}
	public int getSize() {
		return size;
	}
	/**
	 * The size is in MB, not bytes.
	 */
	public void setSize(int size) {
		this.size = size;
	}
}
