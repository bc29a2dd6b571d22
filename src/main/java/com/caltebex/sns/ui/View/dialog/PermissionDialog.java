package com.caltebex.sns.ui.View.dialog;

/**
 * 权限说明弹窗。只作为 MainActivity 中一个未使用字段的类型出现，没有调用方创建或显示它。
 */
public class PermissionDialog {
}
