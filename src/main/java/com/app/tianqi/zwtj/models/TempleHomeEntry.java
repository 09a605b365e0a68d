package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 寺庙首页：按显示顺序排好的列表行（标题行 type 1/3/5，殿堂卡 2，修行卡 4，服务卡 6），直接交给 DraGonAdapter
 */
public class TempleHomeEntry {

    private List<DraGonEntry> content;

    public List<DraGonEntry> getContent() {
        return content;
    }
}
