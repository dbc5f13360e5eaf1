/*
 * Serializable record of one peak-memory sample, holding the page path, the PSS value and the peak
 * page as strings. It is filled through its setters.
 */
package shell.com.performanceprofiler.memory;

import java.io.Serializable;

public class PeakMemoryBean implements Serializable {
    private String type = "peak_memory";
    private String page_history; //路径
    private String peak_memory; //PSS
    private String peak_page; //峰值界面

    public String getPage_history() {
        return page_history;
    }

    public String getPeak_memory() {
        return peak_memory;
    }

    public String getPeak_page() {
        return peak_page;
    }

    public void setPage_history(String page_history) {
        this.page_history = page_history;
    }

    public void setPeak_memory(String peak_memory) {
        this.peak_memory = peak_memory;
    }

    public void setPeak_page(String peak_page) {
        this.peak_page = peak_page;
    }

    /**
     * Returns the literal rather than the field; the field has no setter and starts with the same
     * literal, so both agree.
     */
    public String getType() {
        return "peak_memory";
    }
}
