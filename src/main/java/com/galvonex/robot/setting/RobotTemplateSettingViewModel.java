/*
 * Holds the observable state of the robot template settings screen, on top of the shared robot
 * settings view model. applyModel records whether the robot uses a custom template and publishes a
 * placeholder template; for custom ones it also switches to custom config and shows the webhook.
 * refresh then loads templates only for non-custom robots. The first loaded template sets webhook
 * visibility and config type and is kept in template. fetchConfig reads template to pull the
 * config value from its URL, both on first load and when a result with code 110 comes back.
 */
package com.galvonex.robot.setting;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dao.RobotTemplateHelper;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.robot.request.RobotRequest;
import com.galvonex.robot.request.bean.RobotConfigModel;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.request.bean.RobotTemplate;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class RobotTemplateSettingViewModel extends RobotSettingViewModel{

    /**
     * Latest config value returned from the template's config fetch URL; set only in the success
     * callback of fetchConfig.
     */
    private MutableLiveData<String> configValue = new MutableLiveData<>();
    private MutableLiveData<RobotTemplate> templateData = new MutableLiveData<>();
    private MutableLiveData<ConfigType> configType = new MutableLiveData<>();
    private MutableLiveData<Boolean> webHookVisible = new MutableLiveData<>();
    /**
     * Copied from the model in applyModel; when true, refresh skips the template request, so no
     * template is loaded for config fetching.
     */
    private boolean customTemplate;
    private RobotTemplate template;

    /**
     * Scoped to the activity, so every fragment of the same activity calling this gets the same
     * instance and shares its LiveData.
     */
    public static RobotTemplateSettingViewModel obtain(FragmentActivity activity){
        RobotTemplateSettingViewModel settingViewModel = ViewModelProviders.of(activity).get(RobotTemplateSettingViewModel.class);
        return settingViewModel;
    }

    public RobotTemplateSettingViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<String> getConfigValue() {
        return configValue;
    }

    public MutableLiveData<RobotTemplate> getTemplateData() {
        return templateData;
    }

    public MutableLiveData<ConfigType> getConfigType() {
        return configType;
    }

    public MutableLiveData<Boolean> getWebHookVisible() {
        return webHookVisible;
    }

    @Override
    public void applyModel(RobotCtoModel model, String bizType) {
        super.applyModel(model,bizType);
        // refresh reads this flag to decide whether templates are requested at all.
        customTemplate=model.isCustomTemplate();

        // For non-custom robots, configType and webHookVisible are left untouched here;
        // TemplateCallback sets them once templates arrive.
        if(customTemplate){
            configType.setValue(ConfigType.CUSTOM);
            webHookVisible.setValue(true);
        }
        templateData.setValue(RobotTemplateHelper.createPlaceholderTemplate(customTemplate));
    }

    @Override
    public boolean handleResult(int requestCode, Intent data) {
        // Request code 110 is consumed here and triggers a config refetch; any other code falls
        // through to the parent.
        if(requestCode==110){
            fetchConfig();
            return true;
        }
        return super.handleResult(requestCode, data);
    }

    @Override
    public void refresh() {
        super.refresh();
        if(!customTemplate) {
            RobotTemplateHelper.fetchTemplates(getRobotModel().getBizType(), new TemplateCallback());
        }
    }

    private void fetchConfig(){
        // All three checks must pass: a loaded template, its jump bar shown and a non-empty fetch
        // URL. Otherwise nothing is requested and configValue keeps its old value.
        if((template!=null)
                &&template.isShowConfigJumpBar()
                &&!TextUtils.isEmpty(template.getConfigFetchDataUrl())){
            RobotRequest.fetchConfigData(getGroupId(), template.getConfigFetchDataUrl(), new ToastResponseCallback<RobotConfigModel>(){
                @Override
                protected void onSuccess(RobotConfigModel robotConfigModel) {
                    super.onSuccess(robotConfigModel);
                    configValue.setValue(robotConfigModel.getValue());
                }
            });
        }
    }

    private class TemplateCallback implements ValueCallback<List<RobotTemplate>>{

        /**
         * Each refresh creates a new TemplateCallback, so config is fetched at most once per
         * callback even if values arrive more than once.
         */
        private boolean configFetched=false;

        @Override
        public void onReceiveValue(List<RobotTemplate> robotTemplates) {
            onTemplatesLoaded(robotTemplates);
        }

        public void onTemplatesLoaded(List<RobotTemplate> templates){
            // Only the first template is used; a null or empty list leaves all state unchanged.
            if(CollectionUtils.isNotEmpty(templates)){
                template=templates.get(0);
                templateData.setValue(template);
                // Webhook visibility is only ever switched on here, never reset to false.
                if(template.isShowWebhook()){
                    webHookVisible.setValue(true);
                }
                if(template.isShowConfigJumpBar()){
                    configType.setValue(ConfigType.TEMPLATE);
                    if(!configFetched){
                        configFetched=true;
                        fetchConfig();
                    }
                }else{
                    configType.setValue(ConfigType.GONE);
                }

            }
        }
    }
}
