/*
 * Bean holding the current page index of a paged list.
 */
package cn.pelderix.meetoftuhao.bean;

public class AppConfig {
    private int currentPage;// 列表当前页

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
