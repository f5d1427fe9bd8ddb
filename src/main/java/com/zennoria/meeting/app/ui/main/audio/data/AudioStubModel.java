/*
 * Represents the non-user rows of an audio list: a no-mic-queue notice, a divider or a more-guests
 * row. Instances come only from the three factories, and the is-methods and equals all compare the
 * private kind.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

/**
 * Description：处理资料流中的提示类
 */
public class AudioStubModel implements AudioItem {
    private ItemType type;

    public static AudioStubModel createNoConMike(){
        return new AudioStubModel(ItemType.NO_CON_MIKE);
    }

    public static AudioStubModel createDivider(){
        return new AudioStubModel(ItemType.DIVIDER);
    }


    public static AudioStubModel createMoreGuest() {
        return new AudioStubModel(AudioStubModel.ItemType.MORE_GUEST);
    }

    private enum ItemType{
        NO_CON_MIKE,
        DIVIDER,
        MORE_GUEST
    }

    private AudioStubModel(ItemType type) {
        this.type = type;
    }

    public boolean isNoConMike() {
        return type==ItemType.NO_CON_MIKE;
    }

    public boolean isDivider() {
        return type==ItemType.DIVIDER;
    }

    public boolean isMoreGuest() {
        return type == ItemType.MORE_GUEST;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on the kind alone, so two separately created dividers are equal.
        return obj instanceof AudioStubModel&&type==((AudioStubModel) obj).type;
    }
}
