package cn.calvito.lskj.activity.add.switch_on.ui.nopower;

/**
 * Setup screen of a three-button no-power switch (code 82), opened with the switch as extra
 * "deviceInfo": the mechanical-switch editor (name and button bindings) with that switch's code.
 */
public class SwitchThreeTypeActivity extends SwitchwTwo_AC_TypeActivity {
}
