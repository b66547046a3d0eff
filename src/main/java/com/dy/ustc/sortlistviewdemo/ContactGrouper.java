/*
 * Reorders contacts into A to Z order followed by the "#" group. Each contact goes into the bucket
 * whose key matches its sort key exactly, and the buckets are then concatenated. Keys other than
 * the 26 uppercase letters and "#", including lowercase letters and null, match no bucket and are
 * left out of the result. The input list is not changed; a new list is returned.
 */
package com.dy.ustc.sortlistviewdemo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactGrouper {

  /**
   * A null list, or a null element in it, throws NullPointerException from the loop below.
   */
  public static List<Contact> group(List<Contact> contacts) {

    List<Contact> result = new ArrayList<>();
    // There is one bucket per uppercase letter, plus contactsWell for "#".
    List<Contact> contactsA = new ArrayList<>(),contactsB = new ArrayList<>(),contactsC = new ArrayList<>(),
            contactsD = new ArrayList<>(),contactsE = new ArrayList<>(),contactsF = new ArrayList<>(),
            contactsG = new ArrayList<>(),contactsH = new ArrayList<>(),contactsI = new ArrayList<>(),
            contactsJ = new ArrayList<>(),contactsK = new ArrayList<>(),contactsL = new ArrayList<>(),
            contactsM = new ArrayList<>(),contactsN = new ArrayList<>(),contactsO = new ArrayList<>(),
            contactsP = new ArrayList<>(),contactsQ = new ArrayList<>(),contactsR = new ArrayList<>(),
            contactsS = new ArrayList<>(),contactsT = new ArrayList<>(),contactsU = new ArrayList<>(),
            contactsV = new ArrayList<>(),contactsW = new ArrayList<>(),contactsX = new ArrayList<>(),
            contactsY = new ArrayList<>(),contactsZ = new ArrayList<>(),
            contactsWell = new ArrayList<>();

    // Matching uses String.equals, so only an exact one-character key is placed: "B" goes to
    // contactsB, while "b" or "Ba" is skipped.
    for (Contact contact : contacts){
      if("A".equals(contact.getSortKey())){
        contactsA.add(contact);
      }else if("B".equals(contact.getSortKey())){
        contactsB.add(contact);
      } else if ("C".equals(contact.getSortKey())) {
        contactsC.add(contact);
      } else if ("D".equals(contact.getSortKey())) {
        contactsD.add(contact);
      } else if ("E".equals(contact.getSortKey())) {
        contactsE.add(contact);
      } else if ("F".equals(contact.getSortKey())) {
        contactsF.add(contact);
      } else if ("G".equals(contact.getSortKey())) {
        contactsG.add(contact);
      } else if ("H".equals(contact.getSortKey())) {
        contactsH.add(contact);
      } else if ("I".equals(contact.getSortKey())) {
        contactsI.add(contact);
      } else if ("J".equals(contact.getSortKey())) {
        contactsJ.add(contact);
      } else if ("K".equals(contact.getSortKey())) {
        contactsK.add(contact);
      } else if ("L".equals(contact.getSortKey())) {
        contactsL.add(contact);
      } else if ("M".equals(contact.getSortKey())) {
        contactsM.add(contact);
      } else if ("N".equals(contact.getSortKey())) {
        contactsN.add(contact);
      } else if ("O".equals(contact.getSortKey())) {
        contactsO.add(contact);
      } else if ("P".equals(contact.getSortKey())) {
        contactsP.add(contact);
      } else if ("Q".equals(contact.getSortKey())) {
        contactsQ.add(contact);
      } else if ("R".equals(contact.getSortKey())) {
        contactsR.add(contact);
      } else if ("S".equals(contact.getSortKey())) {
        contactsS.add(contact);
      } else if ("T".equals(contact.getSortKey())) {
        contactsT.add(contact);
      } else if ("U".equals(contact.getSortKey())) {
        contactsU.add(contact);
      } else if ("V".equals(contact.getSortKey())) {
        contactsV.add(contact);
      } else if ("W".equals(contact.getSortKey())) {
        contactsW.add(contact);
      } else if ("X".equals(contact.getSortKey())) {
        contactsX.add(contact);
      } else if ("Y".equals(contact.getSortKey())) {
        contactsY.add(contact);
      } else if ("Z".equals(contact.getSortKey())) {
        contactsZ.add(contact);
      } else if ("#".equals(contact.getSortKey())) {
        // "#" is the only non-letter key kept; any other key falls through every branch.
        contactsWell.add(contact);
      }
    }

    // Every contact in one bucket has the same key, so SortKeyComparator returns 0 for each pair,
    // and Collections.sort, being stable, keeps each bucket in its input order.
    SortKeyComparator keyComparator = new SortKeyComparator();
    // If a sort throws, the trace is printed, the remaining sorts are skipped, and all buckets are
    // still appended below.
    try {
      Collections.sort(contactsA, keyComparator);
      Collections.sort(contactsB, keyComparator);
      Collections.sort(contactsC, keyComparator);
      Collections.sort(contactsD, keyComparator);
      Collections.sort(contactsE, keyComparator);
      Collections.sort(contactsF, keyComparator);
      Collections.sort(contactsG, keyComparator);
      Collections.sort(contactsH, keyComparator);
      Collections.sort(contactsI, keyComparator);
      Collections.sort(contactsJ, keyComparator);
      Collections.sort(contactsK, keyComparator);
      Collections.sort(contactsL, keyComparator);
      Collections.sort(contactsM, keyComparator);
      Collections.sort(contactsN, keyComparator);
      Collections.sort(contactsO, keyComparator);
      Collections.sort(contactsP, keyComparator);
      Collections.sort(contactsQ, keyComparator);
      Collections.sort(contactsR, keyComparator);
      Collections.sort(contactsS, keyComparator);
      Collections.sort(contactsT, keyComparator);
      Collections.sort(contactsU, keyComparator);
      Collections.sort(contactsV, keyComparator);
      Collections.sort(contactsW, keyComparator);
      Collections.sort(contactsX, keyComparator);
      Collections.sort(contactsY, keyComparator);
      Collections.sort(contactsZ, keyComparator);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // The order of these calls fixes the output order: A through Z, then the "#" bucket last, the
    // same order as SideBar.LETTERS.
    result.addAll(contactsA);
    result.addAll(contactsB);
    result.addAll(contactsC);
    result.addAll(contactsD);
    result.addAll(contactsE);
    result.addAll(contactsF);
    result.addAll(contactsG);
    result.addAll(contactsH);
    result.addAll(contactsI);
    result.addAll(contactsJ);
    result.addAll(contactsK);
    result.addAll(contactsL);
    result.addAll(contactsM);
    result.addAll(contactsN);
    result.addAll(contactsO);
    result.addAll(contactsP);
    result.addAll(contactsQ);
    result.addAll(contactsR);
    result.addAll(contactsS);
    result.addAll(contactsT);
    result.addAll(contactsU);
    result.addAll(contactsV);
    result.addAll(contactsW);
    result.addAll(contactsX);
    result.addAll(contactsY);
    result.addAll(contactsZ);
    // The "#" bucket does not pass through the sorts above, so it stays in input order.
    result.addAll(contactsWell);

    // For keys B, #, A, x the result holds A, B, #, and x is dropped.
    return result;
  }


}
