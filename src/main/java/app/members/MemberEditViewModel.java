package app.members;

import app.config.AppPreferences;
import app.di.prefs.MemberSelector;
import app.di2.PermissionChecker;
import app.di2.Translator;
import app.navbar.SessionViewModel;
import app.norvator.tv.norvator.model.tvapi.Member;
import app.norvator.tv.norvator.model.tvapi.MemberIcon;

/**
 * Holds the member open in the editor for MembersViewModel. Written in Java so that Kotlin callers
 * see one property that takes null (no member: the editor creates a new one) and reads a member.
 */
public abstract class MemberEditViewModel extends SessionViewModel {

  private Member memberToEdit;

  protected MemberEditViewModel(MemberSelector removedMemberUseCase, Translator translator,
      PermissionChecker permissionManager, AppPreferences sharedPrefs) {
    super(removedMemberUseCase, translator, permissionManager, sharedPrefs);
  }

  /** The member being edited; without one, a new member with a blank id. */
  public Member getMemberToEdit() {
    if (memberToEdit == null) {
      memberToEdit = new Member("", "", null, false, new MemberIcon(""));
    }
    return memberToEdit;
  }

  /** A copy is edited, so cancelling the editor leaves the listed member as it was. */
  public void setMemberToEdit(Member member) {
    memberToEdit = member == null ? null : member.clone();
  }
}
