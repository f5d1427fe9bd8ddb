/*
 * Holds the choices made while creating a group (member ids, name, avatar file, classification and
 * picked media) in a lifecycle ViewModel.
 */
package com.galvonex.im.group.model;

import androidx.lifecycle.ViewModel;

import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.mediapicker.bean.BMediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateGroupSettingViewModel extends ViewModel {

    public ArrayList<String> memberIds;
    public String groupName;
    public File groupAvatarFile;
    public GroupClassifyEntity groupClassify;

    public List<BMediaFile> selectedMedia;
}
