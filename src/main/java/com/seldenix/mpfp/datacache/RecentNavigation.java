/*
 * Plain holder for one recent or favorite navigation entry: its id, display name, breadcrumb text,
 * two query strings and a favorite flag, with matching getters and setters.
 */
package com.seldenix.mpfp.datacache;

public class RecentNavigation {
	/**
	 * Fields are package-private, so classes in this package can read or set them without the
	 * accessors.
	 */
	int id;
	String name;
	String breadcrumbs;
	String fullquery;
	String serverquery;
	boolean isFavorite;
	
	/**
	 * The empty constructor leaves strings null, id at 0 and isFavorite false until the setters
	 * run.
	 */
	public RecentNavigation(){}
	
	public RecentNavigation(int id, String name,
			String breadcrumbs, String fullquery, String serverquery, boolean isFavorite) {
		this.id = id;
		this.name = name;
		this.breadcrumbs = breadcrumbs;
		this.fullquery = fullquery;
		this.serverquery = serverquery;
		this.isFavorite = isFavorite;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBreadcrumbs() {
		return breadcrumbs;
	}

	public void setBreadcrumbs(String breadcrumbs) {
		this.breadcrumbs = breadcrumbs;
	}

	public String getFullquery() {
		return fullquery;
	}

	public void setFullquery(String fullquery) {
		this.fullquery = fullquery;
	}

	public String getServerquery() {
		return serverquery;
	}

	public void setServerquery(String serverquery) {
		this.serverquery = serverquery;
	}
	
	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	/**
	 * Labels the output as RecentItem, not the class name, so log lines show that prefix.
	 */
	@Override
	public String toString() {
		return "RecentItem [id=" + id + ", name=" + name + ", breadcrumbs="
				+ breadcrumbs + ", fullquery=" + fullquery + ", serverquery="
				+ serverquery + ", isFavorite=" + isFavorite + "]";
	}


}
