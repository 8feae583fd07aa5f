package com.gyf.immersionbar;

public final class r {
  private r() {}
  
  public static final class id {
    public static final int action_bar_container = 2131296329;
    
    public static final int immersion_fits_layout_overlap = 2131296550;
    
    public static final int immersion_navigation_bar_view = 2131296551;
    
    public static final int immersion_status_bar_view = 2131296552;
    
    private id() {}
  }
}
