package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import java.util.Collections;
import java.util.Vector;

class ListLoader extends CancelableTask {
  final NameListDialog owner;
  SortName selected;
  private static final String keys[];

  // Decodes the packed key table; the second part uses its own part length and mask.
  static  {
    String values[] = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0002';
    int offset = -1;
    int mask = 44;
    boolean secondPart = false;
    do
    {
      offset++;
      if (offset >= packed.length()) { java.util.Arrays.fill(values, ""); break; }
      char chars[] = packed.substring(offset, offset + partLength).toCharArray();
      int pos = 0;
      do
      {
        int shift;
        switch(pos % 7)
        {
        case 0:
          shift = 126;
          break;

        case 1:
          shift = 62;
          break;

        case 2:
          shift = 11;
          break;

        case 3:
          shift = 17;
          break;

        case 4:
          shift = 53;
          break;

        case 5:
          shift = 81;
          break;

        default:
          shift = 111;
          break;
        }
        chars[pos] = (char)(chars[pos] ^ (mask ^ shift));
        pos++;
      } while(pos < chars.length);
      values[count++] = (new String(chars)).intern();
      offset += partLength;
      if(offset < packedLength)
      {
        partLength = packed.charAt(offset);
        continue;
      }
      if(secondPart)
        break;
      packed = "";
      packedLength = "".length();
      partLength = '\u0002';
      offset = -1;
      mask = 60;
      secondPart = true;
    } while(true);
    keys = values;
  }

  ListLoader(NameListDialog nameListDialog) {
    selected = null;
    owner = nameListDialog;
  }

  @Override
  public Object compute() {
    int i = AppContext.getStateFlag();
    int j = owner.listModel.getSize();
    owner.items = new Vector(j);
    owner.repository.reset();
    for(int k = 0; k < j; k++)
    {
      SortName sortName = (SortName)owner.listModel.getElementAt(k);
      String s = sortName.getBaseName();
      String s1 = sortName.getSortKey();
      suffix:
      {
        if(sortName.isIgnoreArticles())
        {
          s = (new StringBuilder()).append(s).append(keys[0]).toString();
          s = (new StringBuilder()).append(s).append(owner.repository.indexOfId(sortName.getId())).toString();
          s = (new StringBuilder()).append(s).append("").toString();
          if(i == 0)
            break suffix;
        }
        s1 = (new StringBuilder()).append(s1).append(keys[2]).toString();
        s1 = (new StringBuilder()).append(s1).append(owner.repository.indexOfId(sortName.getId())).toString();
        s1 = (new StringBuilder()).append(s1).append("").toString();
      }
      boolean flag = false;
      if(NameListDialog.getMessages().getBoolean(keys[1], true) && NameListDialog.getLabels().getBoolean(keys[3], true))
        flag = true;
      if(sortName.getId() != (long)-1)
      {
        SortName sortName1 = new SortName(sortName.getId(), s, s1, flag);
        owner.items.addElement(sortName1);
        if(!DateUtil.isBlank(owner.selectedLabel) && sortName.getName().equals(owner.selectedLabel))
          selected = sortName1;
      }
      if(i != 0)
        break;
    }

    try
    {
      Collections.sort(owner.items);
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
    return null;
  }

  @Override
  public void onStart() {
    int i = AppContext.getModeFlag();
    owner.repository.load();
    owner.itemList.setListData(owner.items);
    if(owner.items.size() > 0)
    {
      if(selected != null)
      {
        owner.itemList.setSelectedValue(selected, true);
        if(i != 0)
          owner.itemList.setSelectedIndex(0);
      } else
      {
        owner.itemList.setSelectedIndex(0);
      }
    }
    owner.setWaitCursor(false);
  }

}
