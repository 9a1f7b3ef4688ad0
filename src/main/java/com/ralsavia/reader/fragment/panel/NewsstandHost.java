package com.ralsavia.reader.fragment.panel;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.ralsavia.reader.fragment.navigation.SectionItem;
import com.ralsavia.reader.fragment.panel.archive.ArchivePanelFragment;
import com.ralsavia.reader.fragment.panels.single.Dashboard1Fragment;
import com.ralsavia.reader.fragment.panels.single.Dashboard2Fragment;
import com.ralsavia.reader.fragment.panels.single.Dashboard4Fragment;
import com.ralsavia.reader.fragment.panels.single.Dashboard6aFragment;
import com.ralsavia.reader.fragment.panels.single.Dashboard7Fragment;
import com.ralsavia.reader.fragment.panels.single.M300Fragment;
import com.ralsavia.reader.fragment.panels.single.OpeningFragment;
import com.ralsavia.reader.fragment.panels.single.VideowallFragment;
import com.ralsavia.reader.fragment.webpanel.FragmentHolder;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.PageSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel newsstand's structure from the configuration: panels 1.."newsstand-panels-count", each
 * with "newsstand-panel-N-section", "-name", "-url", "-icon" and "-logo". Panels of one section
 * follow each other; the sidebar shows a section's title once, before its first panel. Positions
 * are 0-based panel indexes, as in the pager.
 */
public class NewsstandHost {

    /** One panel as the sidebar lists it: the section title (first panel of a section only) and the panel name. */
    public static class Section {
        private final String sectionName;
        private final String sectionTitle;
        private final String panelName;
        private final String url;
        private final String iconPath;
        private final String logoUrl;

        Section(String sectionName, String sectionTitle, String panelName, String url, String iconPath, String logoUrl) {
            this.sectionName = sectionName;
            this.sectionTitle = sectionTitle;
            this.panelName = panelName;
            this.url = url;
            this.iconPath = iconPath;
            this.logoUrl = logoUrl;
        }

        public String getSectionTitle() { return sectionTitle; }

        public String getPanelName() { return panelName; }
    }

    private final List<Section> panels = new ArrayList<Section>();
    /** Sidebar row to panel index; rows of section titles hold -1. */
    private final SparseIntArray rowPanels = new SparseIntArray();
    /** Inner page count each panel reported, by position. */
    private final SparseIntArray panelPages = new SparseIntArray();
    /** The interstitial put in the pager among the panels: its section name and position, -1 while there is none. */
    private String interstitialSection;
    private int interstitialPosition = -1;

    public NewsstandHost(AppConfig config) {
        load(config);
    }

    public synchronized void load(AppConfig config) {
        reset();
        int count = config.getInt("newsstand-panels-count", 1);
        String previousSection = null;
        for (int i = 1; i <= count; i++) {
            String prefix = "newsstand-panel-" + i + "-";
            String section = config.getString(prefix + "section", "");
            String title = TextUtils.equals(section, previousSection) ? "" : section;
            panels.add(new Section(section, title, config.getString(prefix + "name", ""), config.getString(prefix + "url", ""),
                    config.getString(prefix + "icon", ""), config.getString(prefix + "logo", null)));
            previousSection = section;
        }
    }

    public synchronized void reset() {
        panels.clear();
        rowPanels.clear();
        panelPages.clear();
    }

    public synchronized List<Section> getSections() {
        return new ArrayList<Section>(panels);
    }

    public synchronized PageSpec getPageSpec(Section section) {
        int index = panels.indexOf(section);
        return new PageSpec(section.panelName, section.sectionName, section.url, section.url, section.iconPath, null, index,
                panelPages.get(index, -1));
    }

    /** The panels of a section, for the sidebar's second level. */
    public synchronized List<SectionItem> getSectionItems(String sectionName) {
        List<SectionItem> items = new ArrayList<SectionItem>();
        for (Section panel : panels) {
            if (TextUtils.equals(panel.sectionName, sectionName)) {
                items.add(new SectionItem(panel.panelName, panel.sectionName, panel.url));
            }
        }
        return items;
    }

    private Section panelAt(int position) {
        return position >= 0 && position < panels.size() ? panels.get(position) : null;
    }

    public synchronized String getSectionName(int position) {
        Section panel = panelAt(position);
        return panel != null ? panel.sectionName : "";
    }

    public String getSectionNameAt(int position) {
        return getSectionName(position);
    }

    /** The panel's logo, null when it has none (its title shows). */
    public synchronized String getLogoUrl(int position) {
        Section panel = panelAt(position);
        return panel != null ? panel.logoUrl : null;
    }

    /** The panel index of a pager position (the pager may hold one interstitial more). */
    public synchronized int getSectionIndex(int position) {
        return Math.max(0, Math.min(position, panels.size() - 1));
    }

    public synchronized void setPosition(int row, int panelIndex) {
        rowPanels.put(row, panelIndex);
    }

    public synchronized long getItemIdAt(int row) {
        return rowPanels.get(row, -1);
    }

    public synchronized boolean isInCurrentSection(String currentSection, int position) {
        Section panel = panelAt(position);
        return panel != null && TextUtils.equals(panel.sectionName, currentSection);
    }

    /** Number of panels of a section. */
    public synchronized int getSectionCount(String sectionName) {
        int count = 0;
        for (Section panel : panels) {
            if (TextUtils.equals(panel.sectionName, sectionName)) {
                count++;
            }
        }
        return count;
    }

    /** 1-based place of the panel at position among its section's panels, 0 when it is not in it. */
    public synchronized int getSectionPosition(int position, String sectionName) {
        int place = 0;
        for (int i = 0; i <= position && i < panels.size(); i++) {
            if (TextUtils.equals(panels.get(i).sectionName, sectionName)) {
                place++;
            }
        }
        return isInCurrentSection(sectionName, position) ? place : 0;
    }

    /** The pager holds the interstitial of this section name at position; -1 when it took it out. */
    public synchronized void setInterstitial(String sectionName, int position) {
        interstitialSection = sectionName;
        interstitialPosition = position;
    }

    /**
     * Position of the interstitial the pager holds when it is of this section, else of the
     * section's first panel; -1 when there is none.
     */
    public synchronized int getPageIndexOf(String sectionName) {
        if (interstitialPosition != -1 && TextUtils.equals(interstitialSection, sectionName)) {
            return interstitialPosition;
        }
        for (int i = 0; i < panels.size(); i++) {
            if (TextUtils.equals(panels.get(i).sectionName, sectionName)) {
                return i;
            }
        }
        return -1;
    }

    /** Keeps the inner page count the panel at position reported (its spec carries it). */
    public synchronized void rememberSize(int currentPage, int pageCount, int position) {
        panelPages.put(position, pageCount);
    }

    /**
     * The fragment of a panel: a native panel when its name is one of the native layouts, else a
     * web panel showing the spec's URL.
     */
    public Fragment createFragment(int position, PageSpec spec, boolean initial) {
        String name = spec.getName();
        if (Dashboard1Fragment.PANEL_NAMES.contains(name)) return Dashboard1Fragment.create(spec, position, initial);
        if (Dashboard2Fragment.PANEL_NAMES.contains(name)) return Dashboard2Fragment.create(spec, position, initial);
        if (Dashboard4Fragment.PANEL_NAMES.contains(name)) return Dashboard4Fragment.create(spec, position, initial);
        if (Dashboard6aFragment.PANEL_NAMES.contains(name)) return Dashboard6aFragment.create(spec, position, initial);
        if (Dashboard7Fragment.PANEL_NAMES.contains(name)) return Dashboard7Fragment.create(spec, position, initial);
        if (M300Fragment.PANEL_NAMES.contains(name)) return M300Fragment.create(spec, position, initial);
        if (OpeningFragment.PANEL_NAMES.contains(name)) return OpeningFragment.create(spec, position, initial);
        if (VideowallFragment.PANEL_NAMES.contains(name)) return VideowallFragment.create(spec, position, initial);
        if (PhotoGalleryFragment.PANEL_NAMES.contains(name)) return PhotoGalleryFragment.create(spec, position, initial);
        if (PanelM100Fragment.VIDEO_PHOTO_PAGE_NAMES.contains(name)) return PanelM100Fragment.create(spec, position, initial);
        if (PanelM310Fragment.NEWS_ROW_PAGE_NAMES.contains(name)) return PanelM310Fragment.create(spec, position, initial);
        if (PanelM500Fragment.STORY_PAGE_NAMES.contains(name)) return PanelM500Fragment.create(spec, position, initial);
        if (ArchivePanelFragment.ARCHIVE_TAGS.contains(name)) return ArchivePanelFragment.newInstance(spec, position, initial);
        return FragmentHolder.newInstance(spec, position, initial);
    }
}
