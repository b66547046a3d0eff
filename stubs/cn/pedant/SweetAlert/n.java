/* Stand-in for SweetAlertDialog (its progress-wheel dependency is not served): the confirm-click listener, under the name the code calls. */
package cn.pedant.SweetAlert;

public interface n {
    void onClick(m dialog);
}
