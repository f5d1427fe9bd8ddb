/*
 * Adapts a stored emotion entity to EmotionItem. It uses one fixed localized string for both info
 * and name, the entity's emotion id for both gif and file id, and 0 for resource id and type.
 */
package com.melvenix.android.data.item;

import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

public class CustomEmotionItem implements EmotionItem {

    private EmotionDBEntity entity;
    public CustomEmotionItem(EmotionDBEntity _entity){
        entity = _entity;
    }

    @Override
    public String getInfo() {
        return ResourceUtils.getStringById(R.string.expression_im);
    }

    @Override
    public String getStaticPicture() {
        String id;
        // Entity type 1 picks the static thumbnail id; any other type value falls back to
        // getDynmicThumbnailId.
        if(entity.getType() == 1){
            id = entity.getStaticThumbnailId();
        } else{
            id = entity.getDynmicThumbnailId();
        }
        return id;
    }

    @Override
    public String getGif() {
        return entity.getEmotionId();
    }

    @Override
    public String getFileId() {
        return entity.getEmotionId();
    }

    @Override
    public String getName() {
        return ResourceUtils.getStringById(R.string.expression_im);
    }

    @Override
    public int getResId() {
        return 0;
    }

    @Override
    public int getType() {
        return 0;
    }
}
